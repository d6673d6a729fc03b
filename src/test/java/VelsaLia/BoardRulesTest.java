/*
 * Each test gets a fresh game from the GameHost rule, edits the board's island, rubble and enemy
 * arrays directly, and then checks either a single Board call or the result of stepping to the
 * next turn. Some tests instead drive the applet through host clicks and keys at fixed screen
 * points. DrawnStrings lets the rank tests read a widget's text without a screen.
 */
package VelsaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.DebugGraphics;

import org.junit.Rule;
import org.junit.Test;

/**
 * The rules the jobs rest on: moves, cannon ranges, distances, the pirates' and the monster's
 * turns, points, the safe square, ranks, the level bonus, the sidebar's score and the dialogs.
 */
public class BoardRulesTest
{
	/**
	 * JUnit applies this rule around each test; its showAds value of "10" is what
	 * testShowAdsParameter expects to turn the ads off.
	 */
	@Rule
	public GameHost mHost = new GameHost("showAds", "10");

	/**
	 * JUnit builds a new instance for each test, so this field always belongs to the current
	 * test's host.
	 */
	SS mApplet = mHost.mApplet;

	@Test
	public void testCanMove()
	{
		Board aBoard = mHost.BeginGame();
		aBoard.mIslands[4][4] = 1;
		aBoard.mRubble[6][6] = true;
		// Pirate kind 0 at (4,6), next to the hunter's start square (5,5).
		Enemy aPirate = mHost.AddEnemy(4, 6, 0);

		// From (5,5), straight and diagonal steps of one are allowed. An island, rubble, a pirate,
		// a two-square jump (5,7) and anything past 0 or 10 are refused.
		assertTrue(aBoard.CanMove(5, 5, 5, 4));
		assertTrue(aBoard.CanMove(5, 5, 6, 4));
		assertFalse(aBoard.CanMove(5, 5, 4, 4));
		assertFalse(aBoard.CanMove(5, 5, 6, 6));
		assertFalse(aBoard.CanMove(5, 5, 4, 6));
		assertFalse(aBoard.CanMove(5, 5, 5, 7));
		assertFalse(aBoard.CanMove(0, 3, -1, 3));
		assertFalse(aBoard.CanMove(10, 3, 11, 3));
		assertTrue(aBoard.CanMove(1, 1, 0, 0));

		// A pirate blocks the square it is heading to, not the one it leaves.
		aPirate.mMoveX = 1;
		// With mMoveX 1 the pirate at (4,6) heads to (5,6), so that square closes and (4,6) opens.
		assertFalse(aBoard.CanMove(5, 5, 5, 6));
		assertTrue(aBoard.CanMove(5, 5, 4, 6));
	}

	@Test
	public void testCannonRanges()
	{
		Board aBoard = mHost.BeginGame();
		aBoard.mIslands[5][3] = 1;
		mHost.AddEnemy(5, 7, 0);

		// Broadsides lie across the heading; an island or the edge ends them, and a pirate ends
		// the preview on its square.
		assertEquals(3, aBoard.CannonLife(5, 5, 0, 4, 5));
		assertEquals(0, aBoard.CannonLife(5, 5, 0, 5, 4));
		assertEquals(3, aBoard.CannonLife(5, 5, 2, 6, 6));
		assertEquals(0, aBoard.CannonLife(5, 5, 2, 6, 4));
		assertEquals(3, aBoard.CannonLife(5, 5, 6, 4, 6));
		assertEquals(1, aBoard.CannonLife(5, 5, 4, 5, 4));
		assertEquals(2, aBoard.CannonLife(5, 5, 12, 5, 6));
		assertEquals(1, aBoard.CannonLife(5, 9, 4, 5, 10));

		// The balls fly over pirates.
		aBoard.PrepareCannons();
		assertEquals(1, ((Projectile) aBoard.mProjectileList.elementAt(0)).mLife);
		assertEquals(3, ((Projectile) aBoard.mProjectileList.elementAt(1)).mLife);
		assertEquals(Board.STATE_CANNONS, aBoard.mState);

		aBoard.mProjectileList.removeAllElements();
		// In the corner (9,9) with heading 6, both balls get a life of 1. The first starts at
		// (8,10).
		aBoard.mHunter.mX = aBoard.mHunter.mY = 9;
		aBoard.mHunter.mDir = 6;
		aBoard.PrepareCannons();
		Projectile aBall = (Projectile) aBoard.mProjectileList.elementAt(0);
		assertEquals(1, aBall.mLife);
		assertEquals(8, aBall.mX);
		assertEquals(10, aBall.mY);
		assertEquals(1, ((Projectile) aBoard.mProjectileList.elementAt(1)).mLife);
	}

	@Test
	public void testDistances()
	{
		Board aBoard = mHost.BeginGame();
		aBoard.mIslands[4][4] = aBoard.mIslands[4][5] = aBoard.mIslands[4][6] = 1;
		aBoard.mRubble[7][5] = true;

		// Distances count one-square steps from the hunter at (5,5), and 99 marks a square not
		// reached. (3,5) takes 4 steps because the island wall at x=4 forces a path around it,
		// such as (5,4), (4,3), (3,4), (3,5).
		aBoard.CalcDists();
		assertEquals(0, aBoard.mDists[5][5]);
		assertEquals(1, aBoard.mDists[6][6]);
		assertEquals(4, aBoard.mDists[3][5]);
		assertEquals(99, aBoard.mDists[4][5]);
		assertEquals(99, aBoard.mDists[7][5]);
		assertEquals(99, aBoard.mDists[0][0]);

		// From a whirl corner nothing is reached.
		aBoard.mHunter.mX = aBoard.mHunter.mY = 10;
		aBoard.CalcDists();
		assertEquals(99, aBoard.mDists[9][9]);
	}

	@Test
	public void testRedPirateGoesAroundWherePirateWrecks()
	{
		Board aBoard = mHost.BeginGame();
		aBoard.mIslands[4][4] = aBoard.mIslands[4][5] = aBoard.mIslands[4][6] = 1;
		Enemy aPirate = mHost.AddEnemy(3, 3, 0);
		Enemy aRedPirate = mHost.AddEnemy(3, 5, 1);

		// The plain pirate at (3,3) heads diagonally into the island at (4,4). The red pirate at
		// (3,5) faces the wall and moves only vertically.
		aBoard.PrepareEnemyTurn();
		assertEquals(1, aPirate.mMoveX);
		assertEquals(1, aPirate.mMoveY);
		assertEquals(0, aRedPirate.mMoveX);
		assertEquals(1, Math.abs(aRedPirate.mMoveY));

		// Wrecking on an island leaves no rubble, scores 20 and counts one kill. The red pirate
		// stays in column 3.
		assertTrue(mHost.StepUntilTurn());
		assertFalse(aBoard.mEnemyList.contains(aPirate));
		assertFalse(aBoard.mRubble[4][4]);
		assertEquals(20, mApplet.mPoints);
		assertEquals(3, aRedPirate.mX);
		assertEquals(1, aBoard.mPiratesKilled);
	}

	@Test
	public void testCollisionsAndWrecks()
	{
		Board aBoard = mHost.BeginGame();
		aBoard.mRubble[5][7] = true;
		// The pirates at (3,4) and (3,6) meet at (4,5), and the one at (5,8) runs onto the rubble
		// at (5,7).
		mHost.AddEnemy(3, 4, 0);
		mHost.AddEnemy(3, 6, 0);
		mHost.AddEnemy(5, 8, 0);
		Enemy aSurvivor = mHost.AddEnemy(9, 1, 0);

		aBoard.PrepareEnemyTurn();
		assertTrue(mHost.StepUntilTurn());

		// Two pirates meeting: 40 and rubble; one on rubble: 20
		assertEquals(60, mApplet.mPoints);
		assertTrue(aBoard.mRubble[4][5]);
		assertEquals(3, aBoard.mPiratesKilled);
		assertEquals(1, aBoard.mEnemyList.size());
		assertEquals(8, aSurvivor.mX);
		assertEquals(3, mApplet.mLives);
	}

	@Test
	public void testMonsterEatsPiratesAndCannotBeSunk()
	{
		mHost.Click(90, 186);
		Board aBoard = mHost.ClearBoard();
		// The monster at (5,2) is walled in but for (5,3), where the pirate heads too.
		int[][] anIslands = {{4,1},{5,1},{6,1},{4,2},{4,3},{6,3}};
		for (int i=0; i<anIslands.length; i++)
			aBoard.mIslands[anIslands[i][0]][anIslands[i][1]] = 1;
		aBoard.mRubble[6][2] = true;
		aBoard.mMonster.mX = 5;
		aBoard.mMonster.mY = 2;
		Enemy aPirate = mHost.AddEnemy(6, 2, 0);
		mHost.AddEnemy(9, 9, 0);

		// Once the pirate at (6,2) is gone, (5,3) is the only square open to the walled-in
		// monster, and it moves there.
		mHost.Key('2');
		assertTrue(mHost.StepUntilTurn());
		assertFalse(aBoard.mEnemyList.contains(aPirate));
		assertEquals(5, aBoard.mMonster.mX);
		assertEquals(3, aBoard.mMonster.mY);

		aBoard.mHunter.mDir = 4;
		mHost.mSoundLog.clear();
		int aPoints = mApplet.mPoints;
		// The hunter's shot gives no points, leaves no rubble at (5,3) and does not remove the
		// monster, but its sound is played.
		mHost.Key('5');
		assertTrue(mHost.StepUntilTurn());
		assertTrue(mHost.WaitForSound("play monster.au"));
		assertTrue(aBoard.mMonster.mX != 99);
		assertFalse(aBoard.mRubble[5][3]);
		assertEquals(aPoints, mApplet.mPoints);
	}

	@Test
	public void testAwardPoints()
	{
		Board aBoard = mHost.BeginGame();
		mApplet.mPoints = 980;
		// 980 + 40 = 1020 crosses 1000, so lives go from 3 to 4. Adding 30 more reaches 1050 and
		// gives nothing.
		aBoard.DoAwardPoints(40);
		assertEquals(4, mApplet.mLives);
		aBoard.DoAwardPoints(30);
		assertEquals(1050, mApplet.mPoints);
		assertEquals(4, mApplet.mLives);
		// One life a call, however many thousands are crossed
		mApplet.mPoints = 1990;
		aBoard.DoAwardPoints(2020);
		assertEquals(5, mApplet.mLives);
	}

	@Test
	public void testPlaceShipSafe()
	{
		Board aBoard = mHost.BeginGame();
		// Only (2,2) and (8,8) are open, and a pirate sits next to (8,8). Thirty calls must all
		// pick (2,2), so any call that varies would show up.
		for (int x=0; x<11; x++)
			for (int y=0; y<11; y++)
				aBoard.mIslands[x][y] = 1;
		aBoard.mIslands[2][2] = aBoard.mIslands[8][8] = 0;
		mHost.AddEnemy(5, 0, 0);
		mHost.AddEnemy(7, 7, 0);

		for (int i=0; i<30; i++)
		{
			aBoard.PlaceShipSafe();
			assertEquals(2, aBoard.mHunter.mX);
			assertEquals(2, aBoard.mHunter.mY);
		}
	}

	Vector<String> DrawnStrings(sexy.gui.Widget theWidget)
	{
		final Vector<String> aStrings = new Vector<String>();
		// The overridden drawString records the text and skips drawing it; the 340 by 340 image
		// only provides a real Graphics to wrap.
		Graphics g = new DebugGraphics(new BufferedImage(340, 340, BufferedImage.TYPE_INT_RGB).getGraphics())
		{
			public void drawString(String theString, int x, int y)
			{
				aStrings.add(theString);
			}
		};
		theWidget.Draw(g);
		return aStrings;
	}

	@Test
	public void testRanks()
	{
		mHost.BeginGame();
		// The rank thresholds are checked on both sides: 99 and 100, then 29999 and 30000, plus a
		// value far above.
		int[] aPoints = {99, 100, 29999, 30000, 200000};
		String[] aRanks = {"Landlubber", "Wharf Rat", "Admiral", "Grand Admiral", "Grand Admiral"};
		for (int i=0; i<aPoints.length; i++)
		{
			mApplet.mPoints = aPoints[i];
			assertTrue(DrawnStrings(new GameOverWidget(mApplet)).contains(aRanks[i]));
		}

		// With the award already marked, building NextLevelWidget does not add the bonus again, so
		// mPoints stays as set.
		mApplet.mPointsAwarded = true;
		mApplet.mPoints = 12499;
		assertTrue(DrawnStrings(new NextLevelWidget(mApplet)).contains("Your Rank: First Mate"));
		mApplet.mPoints = 12500;
		assertTrue(DrawnStrings(new NextLevelWidget(mApplet)).contains("Your Rank: Lieutenant"));
	}

	@Test
	public void testLevelBonusBySkill()
	{
		Board aBoard = mHost.BeginGame();
		aBoard.mPiratesKilled = 4;
		// Four kills give 20, 40 and 60 at skills 1 to 3, which is 5 × 4 × skill. The second
		// construction adds nothing.
		int[] aBonus = {20, 40, 60};
		for (int aSkill=1; aSkill<=3; aSkill++)
		{
			mApplet.mSkillLevel = aSkill;
			mApplet.mPoints = 0;
			mApplet.mPointsAwarded = false;
			new NextLevelWidget(mApplet);
			assertEquals(aBonus[aSkill-1], mApplet.mPoints);
			new NextLevelWidget(mApplet);
			assertEquals(aBonus[aSkill-1], mApplet.mPoints);
		}
	}

	@Test
	public void testSidebarCatchesUp()
	{
		mHost.BeginGame();
		Sidebar aSidebar = mApplet.mSidebar;
		mApplet.mPoints = 1500;
		int[] aFrom = {0, 1000, 1440, 1497, 1600};
		// The step shrinks as the gap narrows: a gap of 1500 gains 111, 500 gains 11, 60 gains 5
		// and 3 gains 1. A display above the score drops straight to 1500.
		int[] aTo = {111, 1011, 1445, 1498, 1500};
		for (int i=0; i<aFrom.length; i++)
		{
			aSidebar.mDispPoints = aFrom[i];
			aSidebar.Update();
			assertEquals(aTo[i], aSidebar.mDispPoints);
		}
	}

	@Test
	public void testShowAdsParameter()
	{
		// Only 10 turns the ads off; a missing or other value leaves them on.
		assertFalse(mApplet.mShowAds);
		// Each value gets its own host, which is started and stopped, so the rule's parameter has
		// no effect.
		String[] aValues = {null, "abc", "9"};
		for (int i=0; i<aValues.length; i++)
		{
			GameHost aHost = new GameHost();
			if (aValues[i] != null)
				aHost.mParams.put("showAds", aValues[i]);
			aHost.Start(false);
			aHost.Stop();
			assertTrue(aHost.mApplet.mShowAds);
		}
	}

	@Test
	public void testConfirmBranches()
	{
		// Before any game, New Game starts one at once.
		mHost.Click(60, 136);
		assertEquals(SS.STATE_PLAYING, mApplet.mState);
		assertNull(mApplet.mDialogWidget);

		mHost.ClearBoard();
		mHost.AddEnemy(9, 9, 0);
		// One move with a distant pirate makes the game count as moved, which is what the later
		// clicks test.
		mHost.Key('6');
		assertTrue(mHost.StepUntilTurn());

		// Over the instructions a moved game is left without asking.
		mHost.Click(86, 326);
		mHost.Click(58, 186);
		assertNull(mApplet.mDialogWidget);
		assertEquals(2, mApplet.mSkillLevel);

		Board aBoard = mHost.ClearBoard();
		mHost.AddEnemy(9, 9, 0);
		mHost.Key('6');
		assertTrue(mHost.StepUntilTurn());
		// On a moved game this click asks first. The click at (334,105) closes the dialog and
		// leaves the same board, unpaused, at skill 2.
		mHost.Click(90, 186);
		assertEquals(SS.DIALOG_SKILL_CHANGE, mApplet.mDialogType);
		mHost.Click(334, 105);
		assertNull(mApplet.mDialogWidget);
		assertEquals(2, mApplet.mSkillLevel);
		assertEquals(aBoard, mApplet.mBoard);
		assertFalse(aBoard.mPaused);
	}
}
