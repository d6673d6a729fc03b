/*
 * Holds the player ship's grid position, facing, move offsets, animation stage and blink flags;
 * StopBlink clears both blink flags.
 */
package VelsaLia;

public class Hunter
{
	int 	mX=6;
	int 	mY=6;
	int 	mDir=4,mMoveX=0,mMoveY=0;
	int		mAnimStage=0;
	boolean	mBlink=false;
	boolean	mBlinkState=false;
	int		mBlinkTime=0;
	final int BLINK_TIME=15;
	final int NUM_BLINKS=5;

	public Hunter(int theX,int theY)
	{
		mX = theX;
		mY = theY;
	}

	public void StopBlink()
	{
		mBlink = false;
		mBlinkState = false;
	}
}
