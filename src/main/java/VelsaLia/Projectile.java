/*
 * Plain data holder for one projectile's position, direction, life, state and height.
 */
package VelsaLia;

public class Projectile {

    int mX;
    int mY;
    int mXDir;
    int mYDir;
    int mLife;
    
    int mState;
    
    int mHeight;
    
}
