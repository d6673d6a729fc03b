/*
 * Side panel widget that draws the level number, a score that counts toward the applet's points,
 * life icons and a blinking eye from mApplet.mRes images. Update runs once per tick, advances the
 * counters, eases mDispPoints and calls MarkDirty on any visible change; Draw only reads that
 * state.
 */
package VelsaLia;

import java.awt.Graphics;

import sexy.gui.Widget;

public class Sidebar extends Widget
{
	boolean mShown = false;
	
	int mDispPoints;
	
	int mUpdateCnt;
	int mScrollPos;
	int mEyeIndex;
	
	SS mApplet;
	
	/**
	 * The score font is a strip of 9-pixel-wide digits; shifting it left by theNum*9 inside a 9x16
	 * clip shows one digit, e.g. 3 draws the strip at x1-27.
	 */
	public void DrawNumber(int theNum, int x1, int y1, Graphics g)
	{
		Graphics aNewGraphics = g.create();
		int aOffset = theNum*9;
		aNewGraphics.clipRect(x1, y1, 9, 16);
		aNewGraphics.drawImage(mApplet.mRes.mImages[Res.IMAGE_SCORE_FONT], x1-aOffset, y1, null);
		aNewGraphics.dispose();		
	}
	
	public void Update()
	{
		mUpdateCnt++;
		
		// Every 16 ticks the scroll position steps forward and wraps within 0..51.
		if (mUpdateCnt % 16 == 0)
		{
			mScrollPos = (mScrollPos+1) % 52;
			MarkDirty();
		}
		
		if (mUpdateCnt % 10 == 0)
		{
			// The quotient modulo 5 gives 0..4; folding 3 and 4 back to 2 and 1 makes the eye
			// frames cycle 0,1,2,2,1.
			mEyeIndex = (mUpdateCnt/10)%5;
			if (mEyeIndex > 2)
				mEyeIndex = 5 - mEyeIndex;
				
			MarkDirty();
		}

		int aPoints = 0;
		if (mApplet.mBoard != null)
			aPoints = mApplet.mPoints;
		
		if (mDispPoints != aPoints)
		{
			MarkDirty();
			
			// Bigger gaps take bigger steps, e.g. a gap of 1200 rises by 111 per tick. When the
			// target falls below the display, the gap is negative and the last branch snaps to it.
			if (aPoints - mDispPoints > 1000)			
				mDispPoints += 111;
			else if (aPoints - mDispPoints > 100)			
				mDispPoints += 11;
			else if (aPoints - mDispPoints > 50)			
				mDispPoints += 5;
			else if (mDispPoints < aPoints)			
				mDispPoints++;
			else				
				mDispPoints = aPoints;
		}

	}
	
	public void Draw(Graphics g)
	{	
		g.drawImage(mApplet.mRes.mImages[Res.IMAGE_SIDEBAR], 0, 0, mApplet);
		
		if (mApplet.mLevelNum > 0)
		{
			int aTempNum = mApplet.mLevelNum;
			int aDigitCount = 1;
			
			while (aTempNum > 9)
			{
				aTempNum /= 10;
				aDigitCount++;
			}
			
			// Each extra digit moves the start 4.5 pixels right so the number stays centred. Units
			// are drawn first and each later digit steps 9 left, e.g. level 12 draws 2 at x 59 and
			// 1 at x 50.
			int aX = 50 + (int) (4.5*aDigitCount);

			aTempNum = mApplet.mLevelNum;
			while (aDigitCount > 0)
			{
				aDigitCount--;
			
				int aDigit = aTempNum % 10;
				if (aDigit < 0)
					aDigit *= -1;
				
				DrawNumber(aDigit, aX, 233, g);
				
				aX -= 9;				
				aTempNum /= 10;
			}					
		}
		
		int aPoints = mDispPoints;
		int aDigitCount = 1;
		
		while (aPoints > 9)
		{
			aPoints /= 10;
			aDigitCount++;
		}
		
		int aX = 50 + (int) (4.5*aDigitCount);

		aPoints = mDispPoints;
		while (aDigitCount > 0)
		{
			aDigitCount--;
		
			int aDigit = aPoints % 10;
			if (aDigit < 0)
				aDigit *= -1;
			
			DrawNumber(aDigit, aX, 54, g);
			
			aX -= 9;				
			aPoints /= 10;
		}		

		int aLives = 0;
		if (mApplet.mBoard != null)
			aLives = Math.min(5, mApplet.mLives);

		int aAdd = 0;
		// Draws one icon fewer than the capped lives, from x 84 leftward in 25-pixel steps, e.g. 3
		// lives give icons at 84 and 59.
		while (aLives > 1)
		{
			aLives--;
			g.drawImage(mApplet.mRes.mImages[Res.IMAGE_LIFE_ICON], 84-aAdd, 90, null);
			aAdd += 25;
		}			

		Graphics aNewGraphics1 = g.create();
		aNewGraphics1.clipRect(71, 258, 6, 6);
		// The eye flash image holds 6-pixel eye frames; mEyeIndex 0..2 picks one.
		aNewGraphics1.drawImage(mApplet.mRes.mImages[Res.IMAGE_EYE_FLASH], 71 - 6*mEyeIndex, 258, null);
		aNewGraphics1.dispose();
	}
	
	public Sidebar(SS theApplet)
	{
		super(theApplet.mWidgetManager);
		mApplet = theApplet;		
	}
}
