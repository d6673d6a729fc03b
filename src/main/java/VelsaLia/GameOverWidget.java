/*
 * Draws the game-over screen from the applet's state: a background image, the total pirates sunk
 * and a rank picked by comparing points against a cutoff table. Update repaints on every tick at
 * first and later only every tenth tick.
 */
package VelsaLia;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import sexy.gui.Widget;

public class GameOverWidget extends Widget
{
	SS		mApplet;
	Font 	mRankTitleFont;
	Font 	mRankFont;
	Font 	mRedFont;
	int		mGameSeconds;
	int		mUpdateCnt=0;

	/**
	 * Points below entry k earn rank k; Draw reads only the first 15 entries.
	 */
	int[]	mRankCutoffs =
	{
		100,
		200,
		500,
		1000,
		2000,
		4000,
		6000,
		8000,
		10000,
		12500,
		15000,
		18000,
		22000,
		25000,
		30000,
		45000,

		100000,
		200000
	};

	public void Update()
	{
		mUpdateCnt++;
		// 298-4n stays at least 5 through update 73, so the first 73 updates repaint each time;
		// after that only counts 80, 90 and so on do.
		if (298-(mUpdateCnt*4) >= 5)
			MarkDirty();
		else if (mUpdateCnt%10 == 0)
			MarkDirty();
	}

	public void Draw(Graphics g)
	{
		g.drawImage(mApplet.mRes.mImages[Res.IMAGE_DEAD],0,0,null);
		g.setColor(new Color(75,68,29));
		g.setFont(new Font("Times",Font.BOLD,16));
		FontMetrics fm = g.getFontMetrics();

		String aStr = ""+mApplet.mTotalPiratesKilled;
		// Centers the count in a 40-pixel box whose left edge is at x 157 (193 minus 36).
		g.drawString(aStr,193+(40-fm.stringWidth(aStr))/2-36,238);

		String aRank;
		// The first cutoff the score is below picks the rank; e.g. 4500 points fails 4000 and
		// passes 6000, giving Gunner, and 30000 or more gives Grand Admiral.
		if (mApplet.mPoints < mRankCutoffs[0])
			aRank="Landlubber";
		else if (mApplet.mPoints < mRankCutoffs[1])
			aRank="Wharf Rat";
		else if (mApplet.mPoints < mRankCutoffs[2])
			aRank="Bilge Dog";
		else if (mApplet.mPoints < mRankCutoffs[3])
			aRank="Swabbie";
		else if (mApplet.mPoints < mRankCutoffs[4])
			aRank="Cabin Boy";
		else if (mApplet.mPoints < mRankCutoffs[5])
			aRank="Sailor";
		else if (mApplet.mPoints < mRankCutoffs[6])
			aRank="Gunner";
		else if (mApplet.mPoints < mRankCutoffs[7])
			aRank="Helmsman";
		else if (mApplet.mPoints < mRankCutoffs[8])
			aRank="Mate";
		else if (mApplet.mPoints < mRankCutoffs[9])
			aRank="First Mate";
		else if (mApplet.mPoints < mRankCutoffs[10])
			aRank="Lieutenant";
		else if (mApplet.mPoints < mRankCutoffs[11])
			aRank="Captain";
		else if (mApplet.mPoints < mRankCutoffs[12])
			aRank="Pirate Hunter";
		else if (mApplet.mPoints < mRankCutoffs[13])
			aRank="Pirate Scourge";
		else if (mApplet.mPoints < mRankCutoffs[14])
			aRank="Admiral";
		else 
			aRank="Grand Admiral";
		g.drawString(aRank,110+(155-fm.stringWidth(aRank))/2-36,256);
	}

	public GameOverWidget(SS theApplet)
	{
		super(theApplet.mWidgetManager);

		mApplet = theApplet;
		mRankTitleFont = new Font("SansSerif",Font.BOLD,14);
		mRankFont = new Font("SansSerif",Font.PLAIN,19);
		mRedFont = new Font("SansSerif",Font.BOLD,14);

		mGameSeconds = (int) ((System.currentTimeMillis()-mApplet.mGameStart) / 1000);

		mUpdateCnt=0;
	}
}
