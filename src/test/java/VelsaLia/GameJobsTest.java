/*
 * Plays through each thing a player can do, calling the applet's own mouse and key methods through
 * the GameHost rule and stepping the game frame by frame while holding its lock. Board square
 * (c,r) spans x from 117+30c and y from 5+30r, so ClickSquare hits its middle and Pixel reads
 * drawn colours at those offsets. Most tests call BeginGame for an empty board with the ship at
 * (5,5), add pirates with AddEnemy, then move with keypad keys and step with StepUntilTurn or
 * StepUntil. Sounds play on another thread and are checked with WaitForSound; the adUrl parameter
 * set here is what the ad screen opens.
 */
package VelsaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

/**
 * One test for each job a player can start, driving the applet through its own event methods.
 */
public class GameJobsTest
{
	/**
	 * adUrl is what clicking the ad screen opens in a new window; see testAdScreen.
	 */
	@Rule
	public GameHost mHost = new GameHost("adUrl", "http://localhost/trial");

	/**
	 * Alias of the rule's applet, the one the rule starts before each test.
	 */
	SS mApplet = mHost.mApplet;

	@Test
	public void testStartAndLoad()
	{
		assertTrue(mApplet.mResLoaded);
		assertTrue(mApplet.mPopcapAnim.IsDone());
		assertEquals(100, mApplet.mPopcapAnim.mLoadedPercent);
		for (int i=0; i<29; i++)
			assertTrue(mApplet.mRes.mImageNames[i], mApplet.mRes.mImages[i].getWidth(null) > 0);
		// Sounds load on another thread, so their count is polled rather than read once.
		assertTrue(GameHost.WaitFor(() -> mApplet.mRes.mNumSoundsLoaded == 12));

		assertFalse(mApplet.mWidgetManager.mWidgets.contains(mApplet.mLoadingScreen));
		assertTrue(mApplet.mWidgetManager.mWidgets.contains(mApplet.mSidebar));
		assertTrue(mApplet.mWidgetManager.mWidgets.contains(mApplet.mSkillButton3));
		assertEquals(SS.STATE_INSTRUCTIONS, mApplet.mState);
		assertEquals(mApplet.mLanguage.mStartButton, mApplet.mInstructionButton.mLabel);
		// The sidebar (sidebar.gif) and the frame beneath the instructions (frame.gif) show.
		assertEquals(0x5a3c1e, mHost.Pixel(5, 300));
		assertTrue(mHost.WaitForSound("loop waterloop.au"));

		// A resize after init reaches the widget manager.
		mApplet.setSize(460, 350);
		// 460 is the width passed to setSize.
		assertEquals(460, mApplet.mWidgetManager.mWidth);
	}

	@Test
	public void testBeginGame()
	{
		// The instructions' start button.
		mHost.Click(285, 317);

		Board aBoard = mApplet.mBoard;
		assertNotNull(aBoard);
		assertNull(mApplet.mInstructionWidget);
		assertEquals(1, mApplet.mLevelNum);
		assertEquals(1, mApplet.mSkillLevel);
		assertTrue(mApplet.mSkillButton1.mInverted);
		assertEquals(3, mApplet.mLives);
		assertEquals(5, aBoard.mHunter.mX);
		assertEquals(5, aBoard.mHunter.mY);
		assertEquals(3, aBoard.mEnemyList.size());
		int anIslandCount = 0;
		for (int x=0; x<11; x++)
			for (int y=0; y<11; y++)
				if (aBoard.mIslands[x][y] != 0)
					anIslandCount++;
		assertEquals(4, anIslandCount);
		assertTrue(aBoard.mShowWhirl1 && aBoard.mShowWhirl2 && aBoard.mShowWhirl3 && aBoard.mShowWhirl4);
		// 99 puts the monster off the board.
		assertEquals(99, aBoard.mMonster.mX);
		// The ship (hunter.gif) shows on its square.
		mHost.Step(1);
		// 117+165 and 5+165 are the middle of square (5,5).
		assertEquals(0xffffff, mHost.Pixel(117+165, 5+165));
	}

	@Test
	public void testMoveShip()
	{
		Board aBoard = mHost.BeginGame();
		mHost.AddEnemy(0, 9, 0);
		// An island next to where the ship will be, to block a move later.
		aBoard.mIslands[6][7] = 1;

		// Resting on a square shows its move arrow at once on skill 1, and the pirates' arrows.
		mHost.Move(132+30*6, 20+30*5);
		mHost.Step(1);
		// 117+180+10 lies inside square (6,5) on its middle row.
		assertEquals(0xffa000, mHost.Pixel(117+180+10, 5+150+15));
		// 117+35 and 5+265 lie in square (1,8), the diagonal step from the pirate at (0,9) toward
		// the ship at (5,5).
		assertEquals(0xff4040, mHost.Pixel(117+35, 5+265));

		mHost.ClickSquare(6, 5);
		assertEquals(Board.STATE_MOVING_HUNTER, aBoard.mState);
		assertTrue(mHost.StepUntilTurn());
		assertEquals(6, aBoard.mHunter.mX);
		// Direction 4 is unchanged from ClearBoard, since the ship moved right.
		assertEquals(4, aBoard.mHunter.mDir);
		assertTrue(mApplet.mMoved);

		mHost.Key('1');
		assertTrue(mHost.StepUntilTurn());
		assertEquals(5, aBoard.mHunter.mX);
		assertEquals(6, aBoard.mHunter.mY);
		// Key '1' moved the ship from (6,5) down and left to (5,6).
		assertEquals(10, aBoard.mHunter.mDir);

		// The island at (6,7) blocks the cursor key.
		mHost.Key(java.awt.Event.PGDN);
		// Page Down would go to (6,7), the island, so no move starts and no steps are needed.
		assertEquals(Board.STATE_MAKE_MOVE, aBoard.mState);
		mHost.Key(java.awt.Event.RIGHT);
		// Right moves the ship to (6,6); Down is then refused by the same island.
		assertTrue(mHost.StepUntilTurn());
		mHost.Key(java.awt.Event.DOWN);
		assertEquals(Board.STATE_MAKE_MOVE, aBoard.mState);
		assertEquals(6, aBoard.mHunter.mX);
		assertEquals(6, aBoard.mHunter.mY);
	}

	@Test
	public void testFireCannons()
	{
		Board aBoard = mHost.BeginGame();
		Enemy aTarget = mHost.AddEnemy(5, 3, 0);
		mHost.AddEnemy(9, 9, 0);

		// Resting on the ship previews the crosshairs up to the pirate's square.
		mHost.Move(132+150, 20+150);
		// The crosshairs preview needs these frames before it is drawn.
		mHost.Step(40);
		// Middle of square (5,3), the target pirate's square.
		assertEquals(0xff00ff, mHost.Pixel(117+165, 5+90+15));

		mHost.ClickSquare(5, 5);
		assertEquals(Board.STATE_CANNONS, aBoard.mState);
		assertEquals(2, aBoard.mProjectileList.size());
		assertTrue(mHost.StepUntil(() -> !aBoard.mEnemyList.contains(aTarget)));
		// A plain pirate is worth 30 points, starting from 0.
		assertEquals(30, mApplet.mPoints);
		assertTrue(aBoard.mRubble[5][3]);
		assertEquals(0, ((Anim) aBoard.mAnimList.elementAt(0)).mType);
		assertTrue(mHost.StepUntil(() -> aBoard.mAnimList.size() == 1 && ((Anim) aBoard.mAnimList.elementAt(0)).mType == 1));
		assertEquals(8, ((Anim) aBoard.mAnimList.elementAt(0)).mY);
		assertTrue(mHost.WaitForSound("play explode.au"));

		assertTrue(mHost.StepUntilTurn());
		mHost.Key(' ');
		// Space starts the cannons too.
		assertEquals(Board.STATE_CANNONS, aBoard.mState);
	}

	@Test
	public void testPiratesTurn()
	{
		Board aBoard = mHost.BeginGame();
		mHost.AddEnemy(5, 3, 0);
		Enemy aFar = mHost.AddEnemy(9, 1, 0);

		mHost.Key('8');
		// Key '8' moves the ship up from (5,5) to (5,4), next to the pirate at (5,3).
		assertTrue(mHost.StepUntilTurn());

		// The pirate above sailed into the ship: a life is lost and the ship is moved and blinks.
		assertEquals(2, mApplet.mLives);
		assertTrue(aBoard.mRubble[5][4]);
		assertFalse(aBoard.mHunter.mX == 5 && aBoard.mHunter.mY == 4);
		assertTrue(aBoard.mHunter.mBlink);
		assertEquals(1, aBoard.mEnemyList.size());
		assertEquals(8, aFar.mX);
		// The far pirate took one diagonal step from (9,1) toward the ship.
		assertEquals(2, aFar.mY);
		assertTrue(mHost.WaitForSound("play dirge.au"));
	}

	@Test
	public void testWhirlpool()
	{
		Board aBoard = mHost.BeginGame();
		Enemy aPirate = mHost.AddEnemy(9, 9, 0);
		// Key '7' will then move the ship up and left to (0,0).
		aBoard.mHunter.mX = aBoard.mHunter.mY = 1;

		mHost.Key('7');
		assertTrue(mHost.StepUntil(() -> aBoard.mState == Board.STATE_WHIRL_OUT));
		assertTrue(mHost.StepUntil(() -> aBoard.mState == Board.STATE_WHIRL_IN));
		assertFalse(aBoard.mHunter.mX == 0 && aBoard.mHunter.mY == 0);
		// While the whirlpool plays, the pirates have not moved yet.
		assertEquals(9, aPirate.mX);
		assertTrue(mHost.StepUntilTurn());
		assertFalse(aPirate.mX == 9 && aPirate.mY == 9);
		assertTrue(mHost.WaitForSound("play whirl.au"));
	}

	@Test
	public void testScoreLivesAndBonusShip()
	{
		Board aBoard = mHost.BeginGame();
		mHost.AddEnemy(5, 4, 0);
		mHost.AddEnemy(9, 9, 0);
		// 30 more points take the score from 980 to 1010.
		mApplet.mPoints = 980;

		mHost.Key('5');
		assertTrue(mHost.StepUntilTurn());
		assertEquals(1010, mApplet.mPoints);
		// The score passing 1000 adds a fourth life to the three.
		assertEquals(4, mApplet.mLives);
		assertTrue(mHost.WaitForSound("play bonus.au"));

		assertTrue(mHost.StepUntil(() -> mApplet.mSidebar.mDispPoints == 1010));
		// Three spare-life icons (lifeicon.gif) for four lives
		assertEquals(0xe0e0e0, mHost.Pixel(94, 100));
		assertEquals(0xe0e0e0, mHost.Pixel(44, 100));
		assertEquals(0x5a3c1e, mHost.Pixel(19, 100));
		int anEyeIndex = mApplet.mSidebar.mEyeIndex;
		// The sidebar keeps animating as frames pass.
		assertTrue(mHost.StepUntil(() -> mApplet.mSidebar.mEyeIndex != anEyeIndex));
	}

	@Test
	public void testLevelComplete()
	{
		Board aBoard = mHost.BeginGame();
		// Type 1 is the red pirate, and the only enemy on the board.
		mHost.AddEnemy(5, 4, 1);

		mHost.Key('0');
		assertTrue(mHost.StepUntil(() -> mApplet.mState == SS.STATE_NEXT_LEVEL));
		assertNotNull(mApplet.mNextLevelWidget);
		assertTrue(aBoard.mPaused);
		// 40 for the red pirate and a bonus of 5 for the one sunk, added once
		assertEquals(45, mApplet.mPoints);
		mHost.Step(5);
		// Stepping more frames must not add the bonus again.
		assertEquals(45, mApplet.mPoints);

		// The instructions over the panel give it back, with the board still paused.
		mHost.Click(86, 326);
		mHost.Click(285, 317);
		assertEquals(SS.STATE_NEXT_LEVEL, mApplet.mState);
		assertTrue(aBoard.mPaused);
		mHost.Step(5);

		// The level panel's continue button.
		mHost.Click(284, 235);
		assertEquals(2, mApplet.mLevelNum);
		assertEquals(45, mApplet.mPoints);
		// Lives stay at the three of a fresh game.
		assertEquals(3, mApplet.mLives);
		assertNotSame(aBoard, mApplet.mBoard);
		assertNull(mApplet.mNextLevelWidget);
		for (Object aWidget : mApplet.mWidgetManager.mWidgets)
			assertFalse(aWidget instanceof NextLevelWidget);
		assertEquals(SS.STATE_PLAYING, mApplet.mState);
		// The new level is set up with the same three pirates as level 1 on skill 1.
		assertEquals(3, mApplet.mBoard.mEnemyList.size());
	}

	@Test
	public void testGameOverAndPlayAgain()
	{
		Board aBoard = mHost.BeginGame();
		// Off, so playing again goes straight to a new game instead of the ad screen, as
		// testAdScreen shows it does with ads on.
		mApplet.mShowAds = false;
		mHost.AddEnemy(5, 3, 0);
		mHost.AddEnemy(9, 9, 0);
		mApplet.mLives = 1;
		mApplet.mPoints = 150;

		// The ship moves up to (5,4) and the pirate at (5,3) sails into it, costing the last life.
		mHost.Key('8');
		assertTrue(mHost.StepUntil(() -> mApplet.mState == SS.STATE_GAME_OVER));
		assertNotNull(mApplet.mGameOverWidget);
		assertTrue(aBoard.mPaused);
		assertTrue(mHost.WaitForSound("play gameover.au"));

		// The game-over panel's play-again button.
		mHost.Click(284, 316);
		assertNull(mApplet.mGameOverWidget);
		assertNotSame(aBoard, mApplet.mBoard);
		assertEquals(SS.STATE_PLAYING, mApplet.mState);
		assertEquals(3, mApplet.mLives);
		assertEquals(0, mApplet.mPoints);
		assertEquals(1, mApplet.mLevelNum);
	}

	@Test
	public void testNewGame()
	{
		Board aBoard = mHost.BeginGame();
		mApplet.mShowAds = false;
		mHost.AddEnemy(9, 9, 0);

		// No move yet: a new game at once
		mHost.Click(60, 136);
		assertNull(mApplet.mDialogWidget);
		assertNotSame(aBoard, mApplet.mBoard);

		// The new game's board is emptied, so the only pirate is the one at (9,9) and key '6'
		// moves the ship right.
		aBoard = mHost.ClearBoard();
		mHost.AddEnemy(9, 9, 0);
		mHost.Key('6');
		assertTrue(mHost.StepUntilTurn());
		mHost.Click(60, 136);
		// After a move a confirmation dialog appears and pauses the board.
		assertNotNull(mApplet.mDialogWidget);
		assertTrue(aBoard.mPaused);
		// (334,105) declines: the same board resumes.
		mHost.Click(334, 105);
		assertNull(mApplet.mDialogWidget);
		assertSame(aBoard, mApplet.mBoard);
		assertFalse(aBoard.mPaused);

		mHost.Click(60, 136);
		// (234,105) accepts: a new board replaces the old one.
		mHost.Click(234, 105);
		assertNull(mApplet.mDialogWidget);
		assertNotSame(aBoard, mApplet.mBoard);
		assertEquals(SS.STATE_PLAYING, mApplet.mState);

		// The new game has no move yet, so it is left at once.
		aBoard = mApplet.mBoard;
		mHost.Click(60, 136);
		assertNull(mApplet.mDialogWidget);
		assertNotSame(aBoard, mApplet.mBoard);
	}

	@Test
	public void testSkillLevel()
	{
		mApplet.mShowAds = false;
		// Picking skill 3 from the instructions starts a game at that skill.
		mHost.Click(90, 186);
		Board aBoard = mApplet.mBoard;
		assertEquals(3, mApplet.mSkillLevel);
		assertTrue(mApplet.mSkillButton3.mInverted);
		assertFalse(mApplet.mSkillButton1.mInverted);
		assertEquals(12, aBoard.mEnemyList.size());
		assertEquals(1, ((Enemy) aBoard.mEnemyList.lastElement()).mType);
		assertTrue(aBoard.mMonster.mX != 99);
		// The skill 1 test shows the move arrow at once; here it waits 60.
		assertEquals(60, aBoard.mArrowDelay);

		mHost.ClearBoard();
		mHost.AddEnemy(9, 9, 0);
		mHost.Key('4');
		assertTrue(mHost.StepUntilTurn());
		// After a move, changing the skill asks first and keeps the board until accepted.
		mHost.Click(58, 186);
		assertEquals(SS.DIALOG_SKILL_CHANGE, mApplet.mDialogType);
		assertSame(aBoard, mApplet.mBoard);
		mHost.Click(234, 105);
		assertEquals(2, mApplet.mSkillLevel);
		assertTrue(mApplet.mSkillButton2.mInverted);
		assertFalse(mApplet.mSkillButton3.mInverted);
		assertEquals(9, mApplet.mBoard.mEnemyList.size());
		// Skill 2 has 9 pirates and no monster.
		assertEquals(99, mApplet.mBoard.mMonster.mX);
	}

	@Test
	public void testInstructions()
	{
		Board aBoard = mHost.BeginGame();
		mHost.AddEnemy(9, 9, 0);

		mHost.Click(86, 326);
		assertEquals(SS.STATE_INSTRUCTIONS, mApplet.mState);
		assertTrue(aBoard.mPaused);
		assertEquals("Click Here to Continue", mApplet.mInstructionButton.mLabel);
		int anUpdateCnt = aBoard.mUpdateCnt;
		mHost.Step(300);
		// The paused board was not updated during the 300 frames.
		assertEquals(anUpdateCnt, aBoard.mUpdateCnt);
		// The check holds for a widget count from 260 to 519.
		assertEquals(1, mApplet.mInstructionWidget.mUpdateCnt/260 % 9);

		mHost.Click(285, 317);
		assertNull(mApplet.mInstructionWidget);
		assertSame(aBoard, mApplet.mBoard);
		assertFalse(aBoard.mPaused);
		assertEquals(SS.STATE_PLAYING, mApplet.mState);

		// Over the New Game dialog the board stays paused until the dialog is answered.
		mHost.Key('6');
		assertTrue(mHost.StepUntilTurn());
		mHost.Click(60, 136);
		mHost.Click(86, 326);
		mHost.Click(285, 317);
		// Leaving the instructions brings back the dialog, still open, instead of resuming play.
		assertNotNull(mApplet.mDialogWidget);
		assertTrue(aBoard.mPaused);
	}

	@Test
	public void testSound()
	{
		assertTrue(mHost.WaitForSound("loop waterloop.au"));
		// The sound button; image 3 is its off look and image 0 its on look.
		mHost.Click(32, 325);
		assertFalse(mApplet.mSoundOn);
		assertSame(mApplet.mSoundButtonImages[3], mApplet.mSoundButton.mButtonImage);
		assertTrue(mHost.WaitForSound("stop waterloop.au"));
		mHost.mSoundLog.clear();

		// Effects stay silent while the sound is off.
		mHost.Click(285, 317);
		mHost.Click(32, 325);
		assertTrue(mApplet.mSoundOn);
		assertSame(mApplet.mSoundButtonImages[0], mApplet.mSoundButton.mButtonImage);
		assertTrue(mHost.WaitForSound("loop waterloop.au"));
		assertFalse(mHost.mSoundLog.contains("play click.au"));

		mHost.Click(86, 326);
		// With the sound back on, the instructions button's click is heard.
		assertTrue(mHost.WaitForSound("play click.au"));
	}

	@Test
	public void testAdScreen()
	{
		Board aBoard = mHost.BeginGame();
		mHost.AddEnemy(9, 9, 0);
		mHost.Key('6');
		assertTrue(mHost.StepUntilTurn());
		// New Game, then accept: with ads on this leads to the ad screen, not straight to a new
		// board.
		mHost.Click(60, 136);
		mHost.Click(234, 105);

		assertEquals(SS.STATE_AD, mApplet.mState);
		assertTrue(mApplet.mBoard.mPaused);
		assertTrue(mHost.WaitForSound("stop waterloop.au"));
		// ad_main.gif with ad_screen2.jpg, then ad_screen1.jpg in its place
		assertEquals(0x283c64, mHost.Pixel(5, 5));
		// ShowsNear allows for JPEG error in ad_screen2.jpg's colour.
		assertTrue(mHost.ShowsNear(0x3264c8, 100, 150));
		// After 176 frames the other screen image shows in the same place.
		mHost.Step(176);
		assertTrue(mHost.ShowsNear(0xc86432, 100, 150));

		// A key pressed behind the ad moves nothing, so the ad closes for good.
		mHost.Key('6');
		mHost.Click(115, 317);
		// The adUrl parameter from the rule, opened in a new window.
		assertEquals("http://localhost/trial _blank", mHost.mShownDocuments.lastElement());
		assertNull(mApplet.mAdWidget);
		assertEquals(SS.STATE_PLAYING, mApplet.mState);
		assertFalse(mApplet.mBoard.mPaused);
		assertNotSame(aBoard, mApplet.mBoard);
	}
}
