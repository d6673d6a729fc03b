/*
 * Shows the level-complete screen. The constructor computes a bonus of 5 points per pirate sunk on
 * this board, scaled by skill level, and awards it only while mPointsAwarded is false. Draw prints
 * the heading, pirates sunk, bonus and a rank picked from points.
 */
package VelsaLia;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import sexy.gui.Widget;

public class NextLevelWidget extends Widget
{
	SS		mApplet;
	int		mGameSeconds;
	int		mTotalGameSeconds;
	int		mUpdateCnt=0;
	int		mBonusPoints=0;

	public void Update()
	{
		mUpdateCnt++;
		MarkDirty();
	}

	public void Draw(Graphics g)
	{
		g.drawImage(mApplet.mRes.mImages[Res.IMAGE_NEXT_LEVEL],0,0,mApplet);
		// All text shifts 2 px left; the translate at the end restores the caller's Graphics.
		g.translate(-2,0);

		g.setColor(Color.black);

		g.setFont(new Font("Arial",Font.BOLD,18));
		FontMetrics fm = g.getFontMetrics();
		String aStr = "LEVEL "+mApplet.mLevelNum+" COMPLETE";
		// Lines are centered in a 320 px box starting at x 5, each row one font ascent lower than
		// the last plus a small gap.
		g.drawString(aStr,5+(320-fm.stringWidth(aStr))/2,15+fm.getAscent());

		g.setFont(new Font("Arial",Font.BOLD,16));
		fm = g.getFontMetrics();
		aStr = "Pirates Sunk: "+mApplet.mBoard.mPiratesKilled;
		g.drawString(aStr,5+(320-fm.stringWidth(aStr))/2,35+fm.getAscent());

		aStr = "Bonus Points: +"+mBonusPoints;
		g.drawString(aStr,5+(320-fm.stringWidth(aStr))/2,38+fm.getAscent()*2);

		String aRank;
		// Same thresholds as GameOverWidget's first 15 cutoffs; e.g. 12500 points is not below
		// 12500 but below 15000, so Lieutenant.
		if (mApplet.mPoints < 100)
			aRank="Landlubber";
		else if (mApplet.mPoints < 200)
			aRank="Wharf Rat";
		else if (mApplet.mPoints < 500)
			aRank="Bilge Dog";
		else if (mApplet.mPoints < 1000)
			aRank="Swabbie";
		else if (mApplet.mPoints < 2000)
			aRank="Cabin Boy";
		else if (mApplet.mPoints < 4000)
			aRank="Sailor";
		else if (mApplet.mPoints < 6000)
			aRank="Gunner";
		else if (mApplet.mPoints < 8000)
			aRank="Helmsman";
		else if (mApplet.mPoints < 10000)
			aRank="Mate";
		else if (mApplet.mPoints < 12500)
			aRank="First Mate";
		else if (mApplet.mPoints < 15000)
			aRank="Lieutenant";
		else if (mApplet.mPoints < 18000)
			aRank="Captain";
		else if (mApplet.mPoints < 22000)
			aRank="Pirate Hunter";
		else if (mApplet.mPoints < 25000)
			aRank="Pirate Scourge";
		else if (mApplet.mPoints < 30000)
			aRank="Admiral";
		else 
			aRank="Grand Admiral";
		aStr = "Your Rank: "+aRank;
		g.drawString(aStr,5+(320-fm.stringWidth(aStr))/2,41+fm.getAscent()*3);

		g.translate(2,0);
	}

	public NextLevelWidget(SS theApplet)
	{
		super(theApplet.mWidgetManager);

		mApplet = theApplet;

		mGameSeconds = (int) ((System.currentTimeMillis() -mApplet.mBoard.mLevelStart) / 1000);
		mTotalGameSeconds = (int) ((System.currentTimeMillis() -mApplet.mGameStart) / 1000);

		// E.g. 7 pirates at skill 3: 5*7 = 35, tripled to 105.
		mBonusPoints = 5*mApplet.mBoard.mPiratesKilled;

		if (mApplet.mSkillLevel == 2)
			mBonusPoints *= 2;
		else if (mApplet.mSkillLevel == 3)
			mBonusPoints *= 3;

		// Setting the flag right after awarding keeps a second construction from adding the bonus
		// again.
		if (!mApplet.mPointsAwarded)
		{
			mApplet.mBoard.DoAwardPoints(mBonusPoints);
			mApplet.mPointsAwarded = true;
		}

		mUpdateCnt=0;
	}
}
