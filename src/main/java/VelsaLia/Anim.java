/*
 * Record of a type code, x/y position and a stage count starting at zero.
 */
package VelsaLia;

public class Anim
{
	final int AT_EXPLODE	=0;
	final int AT_SPLASH		=1;
	int 	mType;
	int 	mX;
	int 	mY;
	int 	mStage=0;

	public Anim(int theType,int theX,int theY)
	{
		mType = theType;
		mX = theX;
		mY = theY;
	}
}
