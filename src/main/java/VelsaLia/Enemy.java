/*
 * Record of a type code, position, direction (default 4), move offsets and animation stage.
 */
package VelsaLia;

public class Enemy
{
	final int ET_PIRATE			=0;
	final int ET_RED_PIRATE		=1;

	int mType;
	int mX;
	int mY;
	int mDir=4,mMoveX=0,mMoveY=0;
	int mAnimStage=0;
}
