/*
 * Runs an 11 by 11 grid sea battle in turns: the player's ship moves one square or fires both
 * broadside cannons, then every pirate and an optional monster take a step, and each tick Update
 * advances whichever phase mState names. KeyDown and MouseDown act only in STATE_MAKE_MOVE and
 * hand off to the hunter move or to PrepareCannons. When that animation ends, PrepareEnemyTurn
 * plans the enemy steps and DoMoveEnemies animates and resolves them, returning to STATE_MAKE_MOVE
 * once nothing is left moving. GetNewBoard fills the shared mIslands, mRubble, mEnemyList and
 * mMonster state that movement, path finding and drawing all read. Landing on an open corner
 * whirlpool spins the ship out to a random safe square.
 */
package VelsaLia;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Random;
import java.util.Vector;

import sexy.gui.Widget;
import sexy.gui.WidgetManager;

/**
 * Widget that owns all game state for one level and is driven by the widget manager through
 * Update, Draw and the input callbacks; score, lives, level and skill are kept on mApplet.
 */
public class Board extends Widget
{
	int GAME_SPEED=1;
	/**
	 * Phases of the turn cycle held in mState; Update dispatches on the moving, cannon, whirl and
	 * game-over phases, and STATE_MAKE_MOVE is the only phase in which the input handlers act.
	 */
	static final int STATE_MAKE_MOVE=0;
    static final int STATE_MOVING_HUNTER=1;
    static final int STATE_MOVING_ENEMIES=2;
    static final int STATE_CANNONS=3;
    static final int STATE_GAME_OVER=4;
    static final int STATE_INVISIBLE=5;
    static final int STATE_SHOW_WARNING=6;
    static final int STATE_WHIRL_OUT=7;
    static final int STATE_WHIRL_IN=8;
	
	/**
	 * Cells per side; pixel positions are cell * 30, and many checks here hard-code 10 as the last
	 * index, so both must change together.
	 */
	static final int GRID_SIZE=11;
	/**
	 * Wall-clock time at which GetNewBoard finished building the level.
	 */
	long			mLevelStart;
	int				mGameSeconds=0;
	SS				mApplet;
	boolean			mPaused;

	/**
	 * Set during a tick when something visible changed; Update turns it into a single MarkDirty
	 * call and then clears it.
	 */
	boolean			mDirty=false;
	boolean			mTutorial=false;
	int				mTutorialStage=0;

	Hunter			mHunter;
	/**
	 * Reuses the Hunter type for the monster; coordinates 99,99 mean no monster on this level, and
	 * every monster branch tests for that.
	 */
	Hunter			mMonster;
	int				mPiratesKilled=0;
	
	/**
	 * Cannonballs in flight, live enemies, and running explosion or splash effects; all three must
	 * be empty before the level can end.
	 */
	Vector			mProjectileList=new Vector();
	Vector			mEnemyList=new Vector();
	Vector			mAnimList=new Vector();

	/**
	 * Corner whirlpools in the order top-left, top-right, bottom-left, bottom-right; the flag says
	 * whether one is open, and its size (0 to 14) moves one step per tick toward the flag.
	 * mWhirlTime is the tick at which a spin started.
	 */
	boolean			mShowWhirl1, mShowWhirl2, mShowWhirl3, mShowWhirl4;
	int				mWhirlSize1, mWhirlSize2, mWhirlSize3, mWhirlSize4, mWhirlTime;

	int				mCurrXBlock=0;
	int				mCurrYBlock=0;
	/**
	 * 99 until the mouse first moves over the board.
	 */
	int				mMouseCol=99;
	int				mMouseRow=99;
	int				mState;
	/**
	 * Tick counter, incremented once per unpaused Update; animation frames, blink timing and the
	 * whirl spins are all derived from it.
	 */
	int				mUpdateCnt;
	boolean			mGameOver;
	Image			mBkgImage;

	/**
	 * Milliseconds at the previous Update, used to add real elapsed time to mTimeElapsed; 0 means
	 * no reading has been taken yet.
	 */
	long			mLastTimeCheck;	
	int				mTimeElapsed;
	/**
	 * mIslands holds 0 for open sea, or 1 or 2 for an island picture; mDists holds step counts
	 * from the hunter built by CalcDists, with 99 where a cell is unreachable.
	 */
	int				mIslands[][], mDists[][];
	/**
	 * Per-cell hover timer: the hovered cell counts up each tick from 1 while all others stay 0,
	 * and its arrow appears once the count passes mArrowDelay.
	 */
	int				mSquareTime[][];
	/**
	 * Wreck squares block movement, path finding and ship placement as islands do, but the cannon
	 * range checks ignore them.
	 */
	boolean			mRubble[][];

	/**
	 * Ticks of hovering before the move arrow shows: 0 on skill 1 levels below 6, otherwise 60.
	 */
	int				mArrowDelay;

	
	
	/**
	 * Clips to one 30 pixel cell and slides the sprite strip left by mDir*30, so only facing frame
	 * mDir is visible; mAnimStage times the move vector offsets the ship while it slides between
	 * cells. Nothing is drawn with no lives left or during the off phase of a blink.
	 */
	public void DrawHunter(Graphics g)
	{
		Graphics		g2;

		if (mApplet.mLives > 0 && mHunter.mBlinkState == false)
		{
			g2 = g.create();
			g2.clipRect(mHunter.mX * 30 + mHunter.mAnimStage * mHunter.mMoveX, mHunter.mY * 30 + mHunter.mAnimStage * mHunter.mMoveY, 30, 30);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_HUNTER],mHunter.mX * 30 - mHunter.mDir * 30 + mHunter.mAnimStage * mHunter.mMoveX, mHunter.mY * 30 + mHunter.mAnimStage * mHunter.mMoveY,null);
			g2.dispose();
		}		
	}

	/**
	 * Draws the island picture chosen by the cell value; 0 is open sea.
	 */
	public void DrawIslands(Graphics g)
	{
		int x,y;		

		for (x=0;x<GRID_SIZE;x++)
		{
			for (y=0;y<GRID_SIZE;y++)
			{
				if (mIslands[x][y] > 0)
					if (mIslands[x][y] == 1)
						g.drawImage(mApplet.mRes.mImages[Res.IMAGE_ISLAND1],x*30,y*30,null);
					else if (mIslands[x][y] == 2)
						g.drawImage(mApplet.mRes.mImages[Res.IMAGE_ISLAND2],x*30,y*30,null);
			}
		}		
	}


	/**
	 * One game tick: advances the current phase, then whirlpools, hover timers, effects and
	 * blinking, requests a repaint if anything changed, and starts the next level once enemies,
	 * effects and cannonballs are all gone while lives remain.
	 */
	public void Update()
	{
		long		currTime=System.currentTimeMillis();		

		// While paused, the clock reference keeps moving so the paused span is never added to
		// mTimeElapsed, and mUpdateCnt stays frozen.
		if (mPaused)
		{
			mLastTimeCheck=currTime;
			return;
		}


		//update timer
		if (mLastTimeCheck!=0)
			mTimeElapsed+=(currTime-mLastTimeCheck);

		switch (mState)
		{
			case STATE_MOVING_ENEMIES:
				DoMoveEnemies();
				mDirty=true;				
			break;

			case STATE_MOVING_HUNTER:				
				DoMoveHunter();
				mDirty=true;
			break;

			case STATE_CANNONS:
				DoUpdateCannons();
				mDirty=true;
			break;

			case STATE_GAME_OVER:
				mApplet.DoGameOver();
			break;

			// Spin out: for 40 ticks the ship turns one sixteenth per tick; then it jumps to a
			// random safe square and starts spinning back in from facing right.
			case STATE_WHIRL_OUT:
				if (mUpdateCnt - mWhirlTime < 40)
				{
					mHunter.mDir++;
					if (mHunter.mDir > 15)
						mHunter.mDir=0;
				}
				else
				{
					PlaceShipSafe();
					mState=STATE_WHIRL_IN;
					mWhirlTime=mUpdateCnt;
					mHunter.mDir=4;
				}
				mDirty=true;
			break;

			// Spin in reverses the rotation for another 40 ticks and leaves the ship facing right;
			// the whirl then counts as the player's move, so the enemies take their turn.
			case STATE_WHIRL_IN:
				if (mUpdateCnt - mWhirlTime < 40)
				{
					mHunter.mDir--;
					if (mHunter.mDir < 0)
						mHunter.mDir=15;
				}
				else
				{
					mHunter.mDir=4;					
					PrepareEnemyTurn();					
				}
				mDirty=true;
			break;
		}

		UpdateWhirls();
		UpdateArrows();
		UpdateAnims();
				
		//update blinking of hunter
		if (mHunter.mBlink)
		{
			// Ticks since the blink began; visibility toggles every BLINK_TIME ticks, and blinking
			// ends when NUM_BLINKS periods have passed.
			int		cnt=mUpdateCnt - mHunter.mBlinkTime;

							
			if (cnt % mHunter.BLINK_TIME==0)
				mHunter.mBlinkState=!mHunter.mBlinkState;

			if (cnt / mHunter.BLINK_TIME==mHunter.NUM_BLINKS)
			{
				mHunter.mBlink=false;				
			}
		}
		else
			mHunter.mBlinkState=false;

		// A forced repaint every fifth tick keeps the rubble animation, whose frame changes every
		// 5 ticks, moving even when nothing else changed.
		if (mUpdateCnt % 5==0)
			mDirty=true;

		if (mDirty==true)
			MarkDirty();
		mDirty=false;		
		
		mEnemyList.trimToSize();
		mAnimList.trimToSize();	
		mProjectileList.trimToSize();
		
		// Emptiness of all three lists is the level-complete test, so a level ends only after the
		// last explosion and cannonball have finished animating.
		if (mEnemyList.isEmpty() && mAnimList.isEmpty() && mProjectileList.isEmpty() && mApplet.mLives > 0)
			mApplet.DoNextLevel();
				
		mLastTimeCheck=currTime;
		mUpdateCnt++;
	}



	/**
	 * Moves each corner whirlpool's size one step per tick, toward 14 when open and toward 0 when
	 * closed, so a toggle animates over up to 14 ticks.
	 */
	public void UpdateWhirls()
	{
		if (mShowWhirl1 && mWhirlSize1 < 14)
			mWhirlSize1++;

		if (mShowWhirl2 && mWhirlSize2 < 14)
			mWhirlSize2++;

		if (mShowWhirl3 && mWhirlSize3 < 14)
			mWhirlSize3++;

		if (mShowWhirl4 && mWhirlSize4 < 14)
			mWhirlSize4++;

		if (mShowWhirl1==false && mWhirlSize1 > 0)
			mWhirlSize1--;

		if (mShowWhirl2==false && mWhirlSize2 > 0)
			mWhirlSize2--;

		if (mShowWhirl3==false && mWhirlSize3 > 0)
			mWhirlSize3--;

		if (mShowWhirl4==false && mWhirlSize4 > 0)
			mWhirlSize4--;
	}


	/**
	 * Matches an enemy by the square it is heading to (its position plus its pending move), not
	 * where it stands, so during planning and movement a square counts as taken by whoever is
	 * about to enter it. skip lets an enemy ignore itself. Returns the first match, or null.
	 */
	Enemy FindEnemyAt(int x, int y, Enemy skip)
	{
		int			i;
		Enemy		e;

				
		mEnemyList.trimToSize();		
		for (i=0;i<mEnemyList.capacity();i++)
		{
			e=(Enemy)mEnemyList.elementAt(i);
			if (e==skip)
				continue;

			if (x==e.mX + e.mMoveX && y==e.mY + e.mMoveY)
				return (e);
		}
		return (null);
	}


	/**
	 * Each open whirl is clipped to a centred square whose side shrinks with its size: size 14
	 * gives a 29 pixel clip at offset 1, and size 7 gives 15 pixels at offset 8. The sheet holds 8
	 * frames of 28 pixels and steps every 4 ticks; the +2, +4 and +6 tick offsets keep the four
	 * corners out of step.
	 */
	public void DrawWhirls(Graphics g)
	{
		Graphics			g2;
		int					cnt;

		if (mWhirlSize1 > 0)
		{
			cnt=(14-mWhirlSize1) * 2;
			g2=g.create();
			g2.clipRect(1+14-mWhirlSize1,1+14-mWhirlSize1,29-cnt,29-cnt);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_WHIRL],1+14-mWhirlSize1-(mUpdateCnt / 4 % 8)*28,1+14-mWhirlSize1,null);
			g2.dispose();
		}

		if (mWhirlSize2 > 0)
		{
			cnt=(14-mWhirlSize2) * 2;
			g2=g.create();
			g2.clipRect(10*30+1+14-mWhirlSize2,1+14-mWhirlSize2,29-cnt,29-cnt);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_WHIRL],10*30+1+14-mWhirlSize2-((mUpdateCnt +2) / 4 % 8)*28,1+14-mWhirlSize2,null);
			g2.dispose();
		}

		if (mWhirlSize3 > 0)
		{
			cnt=(14-mWhirlSize3) * 2;
			g2=g.create();
			g2.clipRect(1+14-mWhirlSize3,10*30+1+14-mWhirlSize3,29-cnt,29-cnt);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_WHIRL],1+14-mWhirlSize3-((mUpdateCnt+4) / 4 % 8)*28,10*30+1+14-mWhirlSize3,null);
			g2.dispose();
		}

		if (mWhirlSize4 > 0)
		{
			cnt=(14-mWhirlSize4) * 2;
			g2=g.create();
			g2.clipRect(10*30+1+14-mWhirlSize4,10*30+1+14-mWhirlSize4,29-cnt,29-cnt);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_WHIRL],10*30+1+14-mWhirlSize4-((mUpdateCnt+6) / 4 % 8)*28,10*30+1+14-mWhirlSize4,null);
			g2.dispose();
		}
	}	

	
	

	/**
	 * Builds a fresh level from mApplet's level number and skill: resets counters, places the
	 * hunter at the centre, then scatters islands, pirates and possibly a monster on random
	 * squares, each outside the 5 by 5 block around the hunter and off the four corners.
	 */
	void GetNewBoard()
	{
		int 		x,y,i,pirateCount, reserveCount, islandCount,selX,selY;
		Enemy		e;
		boolean		ok,nearX,nearY;
		
		mApplet.mPointsAwarded=false;
		mPiratesKilled=0;
		if (mApplet.mLevelNum < 6 && mApplet.mSkillLevel == 1)
			mArrowDelay=0;
		else
			mArrowDelay=60;

		// Every level starts with all four corner whirlpools fully open.
		mShowWhirl1=mShowWhirl2=mShowWhirl3=mShowWhirl4=true;
		mWhirlSize1=mWhirlSize2=mWhirlSize3=mWhirlSize4=14;

		mHunter=new Hunter(5,5);
		mMonster=new Hunter(99,99);
		mIslands=new int[GRID_SIZE][GRID_SIZE];
		mRubble=new boolean[GRID_SIZE][GRID_SIZE];
		for (x=0;x<GRID_SIZE;x++)
			for (y=0;y<GRID_SIZE;y++)
			{
				mIslands[x][y]=0;
				mRubble[x][y]=false;
			}
		ClearArrows();
		// Worked example, skill 3 level 20: reserve starts at 20/4 = 5 because 20 is a multiple of
		// 5, pirates = 3 + 5 + 12 = 20, and the loop trims that to 16 then 12 while adding 2 to
		// the reserve, giving 12 pirates and 7 red pirates.
		reserveCount=0;
		if (mApplet.mLevelNum % 5==0)
			reserveCount+=mApplet.mLevelNum/4;
		pirateCount=3 +(mApplet.mLevelNum / 4) + (mApplet.mSkillLevel - 1)* 6;		
		while (pirateCount > 14)
		{
			pirateCount-=4;
			reserveCount++;
		}

		// Islands = 4 - level mod 4 + pirates - 2; for level 20 with 12 pirates this is 4 - 0 + 12
		// - 2 = 14.
		islandCount=4 - Math.abs(mApplet.mLevelNum % 4)+pirateCount-2;

		//create islands
		for (i=0;i<islandCount;i++)
		{
			selX=0;
			selY=0;
			ok=false;
			nearX=nearY=true;
			Random 	r=new Random();
			// Redraws until the square is free of islands, not inside the 5 by 5 block around the
			// hunter (both near flags set), and not a corner. Starting with ok false forces at
			// least one draw.
			while (ok == false || nearX==true && nearY==true || selX==0 && selY==0 || selX==10 && selY==0 || selX==0 && selY==10 || selX==10 && selY==10)
			{
				nearX=nearY=false;
			
				selX=Math.abs(r.nextInt() % GRID_SIZE);
				selY=Math.abs(r.nextInt() % GRID_SIZE);
				if (selX < 0)
					selX *= -1;
				if (selY < 0)
					selY *= -1;

				if (selX >= mHunter.mX - 2 && selX <= mHunter.mX + 2)
					nearX=true;
				if (selY >= mHunter.mY - 2 && selY <= mHunter.mY + 2)
					nearY=true;

				if (mIslands[selX][selY]!=0)
					ok=false;
				else
					ok=true;
			}
			
			// A coin flip picks island picture 2 or 1.
			if (Math.abs(r.nextInt() %2)==0)
				mIslands[selX][selY]=2;
			else
				mIslands[selX][selY]=1;
		}

		//create pirates
		Random r=new Random();
		for (i=0;i<pirateCount + reserveCount;i++)
		{
			selX=0;
			selY=0;
			ok=false;
			nearX=nearY=true;

			// Same rules as for islands, plus no enemy already heading to the square.
			while (ok == false || nearX==true && nearY==true || selX==0 && selY==0 || selX==10 && selY==0 || selX==0 && selY==10 || selX==10 && selY==10 || FindEnemyAt(selX,selY,null)!=null)
			{
				nearX=nearY=false;
			
				selX=Math.abs(r.nextInt() % GRID_SIZE);
				selY=Math.abs(r.nextInt() % GRID_SIZE);

				if (selX < 0)
					selX *= -1;
				if (selY < 0)
					selY *= -1;

				if (selX >= mHunter.mX - 2 && selX <= mHunter.mX + 2)
					nearX=true;
				if (selY >= mHunter.mY - 2 && selY <= mHunter.mY + 2)
					nearY=true;

				if (mIslands[selX][selY]!=0)
					ok=false;
				else
					ok=true;
			}

			e=new Enemy();			
			e.mX=selX;
			e.mY=selY;
			e.mDir=4;
			// The first pirateCount enemies are plain pirates and the remaining reserveCount are
			// red pirates, which follow the distance map instead of walking straight.
			if (i < pirateCount)
				e.mType=e.ET_PIRATE;
			else
				e.mType=e.ET_RED_PIRATE;

			mEnemyList.addElement(e);
		}

	//create monster
		if (mApplet.mSkillLevel==3 || (mApplet.mSkillLevel==2 && mApplet.mLevelNum>15))
		{
			selX=0;
			selY=0;
			ok=false;
			nearX=nearY=true;

			while (ok == false || nearX==true && nearY==true || selX==0 && selY==0 || selX==10 && selY==0 || selX==0 && selY==10 || selX==10 && selY==10 || FindEnemyAt(selX,selY,null)!=null)
			{
				nearX=nearY=false;
			
				selX=Math.abs(r.nextInt() % GRID_SIZE);
				selY=Math.abs(r.nextInt() % GRID_SIZE);

				if (selX < 0)
					selX *= -1;
				if (selY < 0)
					selY *= -1;

				if (selX >= mHunter.mX - 2 && selX <= mHunter.mX + 2)
					nearX=true;
				if (selY >= mHunter.mY - 2 && selY <= mHunter.mY + 2)
					nearY=true;

				if (mIslands[selX][selY]!=0)
					ok=false;
				else
					ok=true;
			}

			mMonster.mX=selX;
			mMonster.mY=selY;
			mMonster.mDir=4;

		}
		mLevelStart=System.currentTimeMillis();
	}


	public int GetColX(int x)
	{
		return ((x)*30);
	}
	int GetColAt(int x)
	{
		return (x / 30);
	}
	/**
	 * Removes the 5 pixel downward shift used in Draw; integer division truncates toward zero, so
	 * y from 0 to 34 all give row 0.
	 */
	int GetRowAt(int y)
	{
		return ((y-5) / 30);
	}
	int GetYAt(int y)
	{
		return((y)*30);
	}

	/**
	 * A move is legal when the target is inside the grid, is not an island or rubble, lies at most
	 * one square away on each axis, and is not the destination of any enemy. A zero step passes
	 * every check, which DrawArrow relies on to treat the hunter's own square as a target.
	 */
	public boolean CanMove(int fromX, int fromY, int toX, int toY)
	{
		if (Math.min(toX,toY) < 0 || Math.max(toX,toY) > 10)
			return(false);

		if (mIslands[toX][toY]!=0 || mRubble[toX][toY]==true)
			return(false);

		if (fromX - toX < -1 || fromX - toX > 1)
		{
			return (false);
		}

		if (fromY - toY < -1 || fromY - toY > 1)
		{
			return (false);
		}					

		if (FindEnemyAt(toX,toY,null)!=null)
			return(false);
			
		return(true);
	}

	/**
	 * Resets every cell to 99 and flood fills king-move step counts outward from the hunter;
	 * islands, rubble and the four corners act as walls and keep 99.
	 */
	void CalcDists()
	{
		int 	x,y;		

		mDists=new int[GRID_SIZE][GRID_SIZE];
		for (x=0;x<GRID_SIZE;x++)
			for (y=0;y<GRID_SIZE;y++)
				mDists[x][y]=99;
		CalcDistsHelper(mHunter.mX,mHunter.mY,0);
	}

	public void DoPlayAd()
	{
	}


	/**
	 * Advances every running hover timer and requests a repaint while it matters: past 60 ticks,
	 * once an arrow is visible and its crosshairs slide, or earlier on easy early levels when the
	 * hovered square is next to the hunter during the move phase.
	 */
	public void UpdateArrows()
	{
		int					x,y;

		for (x=0;x<GRID_SIZE;x++)
			for (y=0;y<GRID_SIZE;y++)
			{
				if (mSquareTime[x][y] > 0)
				{					
					//these need to be updated each frame
					if (mSquareTime[x][y] > 60 || mApplet.mSkillLevel == 1 && mApplet.mLevelNum < 6 && x-mHunter.mX >= -1 && x-mHunter.mX <= 1 && y-mHunter.mY >= -1 && y-mHunter.mY <= 1 && mState==STATE_MAKE_MOVE)
						mDirty=true;

					mSquareTime[x][y]++;
				}								
			}
	}


	/**
	 * Runs only during the move phase; DrawArrow skips squares the hunter cannot reach.
	 */
	public void DrawArrows(Graphics g)
	{
		int 			x,y;

		
		if (mState==STATE_MAKE_MOVE)
			for (x=0;x<GRID_SIZE;x++)
				for (y=0;y<GRID_SIZE;y++)
				{
					if (mSquareTime[x][y] > mArrowDelay)
						DrawArrow(mHunter.mX,mHunter.mY,x,y,g);
				}		
	}	


	/**
	 * Rubble uses 12 frames of 28 pixels, advancing every 5 ticks, clipped inside the cell's 1
	 * pixel border.
	 */
	public void DrawRubble(Graphics g)
	{
		int			x,y;
		Graphics 	g2;

		for (x=0;x<GRID_SIZE;x++)
			for (y=0;y<GRID_SIZE;y++)
				if (mRubble[x][y]==true)
				{
					g2=g.create();
					g2.clipRect(x*30+1,y*30+1,28,28);
					g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_RUBBLE],x*30-mUpdateCnt / 5 % 12 *28+1,y*30+1,null);
					g2.dispose();
				}
	}	


	/**
	 * Rebuilds the cached background at the new size, freeing the old one first, so Draw blits an
	 * image that matches the widget.
	 */
	public void Resize(int x, int y, int width, int height)
	{
	   super.Resize(x,y,width,height);

	   if (mBkgImage!=null)
		   mApplet.FreeImage(mBkgImage);

	   mBkgImage=mApplet.CreateNewImage(width,height);
	   DrawBackground();
	}


	public void SetPause(boolean val)
	{
	   mPaused=val;
	}


	/**
	 * Grants an extra life and the bonus sound whenever the total crosses a multiple of 1000: 980
	 * + 30 = 1010 moves from thousand 0 to thousand 1, which gives one life.
	 */
	public void DoAwardPoints(int p)
	{
		if ((mApplet.mPoints+p) / 1000 > mApplet.mPoints / 1000)
		{
			mApplet.mLives++;
			mApplet.PlaySound(Res.SOUND_BONUS);
		}
		mApplet.mPoints+=p;			
	}


	/**
	 * One tick of cannonball flight; when the last ball is gone the hover arrows are cleared and
	 * the enemies move, so firing uses up the player's turn.
	 */
	public void DoUpdateCannons()
	{
		int 			j;
		Projectile		p;
		boolean			del;

		mHunter.StopBlink();
		mProjectileList.trimToSize();

		for (j=0;j<mProjectileList.capacity();j++)
		{
			del=false;
			p=(Projectile)mProjectileList.elementAt(j);
			//update projectile height
			if (p.mLife>1 && p.mHeight < 5)
				p.mHeight++;
			else if (p.mLife==1)
				p.mHeight--;
			
			// State 0 means the ball has just entered a square. The monster absorbs it without
			// leaving rubble; an enemy bound for that square is destroyed, leaves rubble and
			// scores 30 for type value 0 or 40 otherwise. Setting mLife to 0 turns the rest of the
			// flight into the short final hop.
			if (p.mState==0)
			{
				if (p.mX==mMonster.mX && p.mY==mMonster.mY) {
					mApplet.PlaySound(Res.SOUND_MONSTER);
					p.mLife=0;
				} else
				if (FindEnemyAt(p.mX,p.mY,null)!=null && mRubble[p.mX][p.mY]==false)
				{
					mRubble[p.mX][p.mY]=true;

					DoExplode(p.mX,p.mY);
					if (FindEnemyAt(p.mX,p.mY,null).mType==0) {
						DoAwardPoints(30);
					} else {
						DoAwardPoints(40);
					}
								

					DeleteEnemy(FindEnemyAt(p.mX,p.mY,null));
					p.mLife=0;
				}								
			}


			//update projectiles
			if ((p.mState < 30 && p.mLife>1) || (p.mState < 20 && p.mLife <=1))
			{
				p.mState+=3;
			}
			else
			{
				p.mState=0;
				p.mX+=p.mXDir;
				p.mY+=p.mYDir;

				// After the last hop the position is one square past the landing square, hence the
				// minus direction; a miss splashes there unless the monster or rubble occupies it.
				if (--p.mLife<=0)
				{
					del=true;
					if (p.mX - p.mXDir!=mMonster.mX || p.mY - p.mYDir!=mMonster.mY)			
						if (mRubble[p.mX - p.mXDir][p.mY - p.mYDir]==false) {
						DoSplash(p.mX - p.mXDir,p.mY - p.mYDir);
						}
				}
			}		

			if (del)
			{
				mProjectileList.removeElement(p);
				mProjectileList.trimToSize();
			}
		}

		if (mProjectileList.isEmpty() && mApplet.mLives > 0)
		{
			ClearArrows();
			PrepareEnemyTurn();
		}
	}


	/**
	 * One tick of the enemy phase. Each enemy with a pending step first turns one sixteenth per
	 * tick toward that step's facing by the shorter way round, then slides 3 pixels per tick for
	 * 10 ticks, then commits the step and resolves collisions; enemies without a step commit a
	 * zero step and are checked where they stand. found stays true only when nothing has a step
	 * left, which ends the phase.
	 */
	public void DoMoveEnemies()
	{
		int			j, dir=0;
		Enemy		e;
		boolean		found;


		found=true;
		mEnemyList.trimToSize();
		for (j=0;j<mEnemyList.capacity();j++)
		{
			e=(Enemy)mEnemyList.elementAt(j);

			//move enemy
			dir=0;
			// Facings are sixteenths clockwise from up, with steps on even values: up 0, up-right
			// 2, right 4, down-right 6, down 8, down-left 10, left 12, up-left 14.
			switch (e.mMoveX)
			{
				case -1:
					if (e.mMoveY==-1)
						dir=14;
					if (e.mMoveY==0)
						dir=12;
					if (e.mMoveY==1)
						dir=10;					
				break;

				case 0:
					if (e.mMoveY==-1)
						dir=0;
					if (e.mMoveY==1)
						dir=8;
				break;

				case 1:
					if (e.mMoveY==-1)
						dir=2;
					if (e.mMoveY==0)
						dir=4;					
					if (e.mMoveY==1)
						dir=6;
				break;
			}			

			if (e.mMoveX!=0 || e.mMoveY!=0)
				found=false;

			// Shorter turn: from 2 toward 14 the gap is 12, which is not under 8, so the facing
			// counts down 2, 1, 0, wraps to 15, then reaches 14.
			if (dir!=e.mDir && (e.mMoveX!=0 || e.mMoveY!=0))
			{
				if (e.mDir < dir)
				{
					if (dir-e.mDir < 8)
						e.mDir++;
					else
						e.mDir--;
				}
				else
					if (e.mDir-dir < 8)
						e.mDir--;
					else
						e.mDir++;

				if (e.mDir>15)
					e.mDir=0;
				if (e.mDir<0)
					e.mDir=15;
			}
			else if (e.mAnimStage < 30 && (e.mMoveX!=0 || e.mMoveY!=0))
				e.mAnimStage+=3;
			else
			{
				e.mX+=e.mMoveX;
				e.mY+=e.mMoveY;

				e.mMoveX=0;
				e.mMoveY=0;
				e.mAnimStage=0;

				// Ramming the hunter costs a life, leaves rubble and still scores 20; with lives
				// left the ship moves to a safe square and blinks.
				if (e.mX==mHunter.mX && e.mY==mHunter.mY)
				{
					DoAwardPoints(20);
					mRubble[e.mX][e.mY]=true;
					DoExplode(e.mX,e.mY);

					DeleteEnemy(e);
					mEnemyList.trimToSize();
					mApplet.mLives--;

					if (mApplet.mLives<1)
						mApplet.DoGameOver();
					else
					{
						if (mEnemyList.isEmpty()==false)
							mApplet.PlaySound(Res.SOUND_DIRGE);

						PlaceShipSafe();
						mHunter.mBlinkTime=mUpdateCnt;
						mHunter.mBlink=true;						
					}										
				}
				else if (mIslands[e.mX][e.mY]!=0 || mRubble[e.mX][e.mY]==true)
				{
					DoAwardPoints(20);
					DoExplode(e.mX,e.mY);
					DeleteEnemy(e);
					mEnemyList.trimToSize();
				}			
				else if (e.mX==mMonster.mX + mMonster.mMoveX && e.mY==mMonster.mY + mMonster.mMoveY)
				{
					DoAwardPoints(20);
					DoExplode(e.mX,e.mY);

					mApplet.PlaySound(Res.SOUND_MONSTER);
					DeleteEnemy(e);
					mEnemyList.trimToSize();
				}
				else if (FindEnemyAt(e.mX,e.mY,e) != null)
				{
					DoAwardPoints(40);
					DoExplode(e.mX,e.mY);
					mRubble[e.mX][e.mY]=true;

					DeleteEnemy(FindEnemyAt(e.mX,e.mY,e));
					DeleteEnemy(e);
					mEnemyList.trimToSize();
				}				
			}
		}

		// The monster follows the same turn, slide and commit steps; landing on the hunter costs a
		// life without points, and landing on an enemy destroys it without points or rubble.
		if (mMonster.mX!=99 && mMonster.mY!=99)
		{
			dir=0;
			switch (mMonster.mMoveX)
			{
				case -1:
					if (mMonster.mMoveY==-1)
						dir=14;
					if (mMonster.mMoveY==0)
						dir=12;
					if (mMonster.mMoveY==1)
						dir=10;					
				break;

				case 0:
					if (mMonster.mMoveY==-1)
						dir=0;
					if (mMonster.mMoveY==1)
						dir=8;
				break;

				case 1:
					if (mMonster.mMoveY==-1)
						dir=2;
					if (mMonster.mMoveY==0)
						dir=4;					
					if (mMonster.mMoveY==1)
						dir=6;
				break;
			}
			
			if (mMonster.mMoveX!=0 || mMonster.mMoveY!=0)
				found=false;

			if (dir!=mMonster.mDir && (mMonster.mMoveX!=0 || mMonster.mMoveY!=0))
			{
				if (mMonster.mDir < dir)
				{
					if (dir-mMonster.mDir < 8)
						mMonster.mDir++;
					else
						mMonster.mDir--;
				}
				else
					if (mMonster.mDir-dir < 8)
						mMonster.mDir--;
					else
						mMonster.mDir++;

				if (mMonster.mDir>15)
					mMonster.mDir=0;
				if (mMonster.mDir<0)
					mMonster.mDir=15;
			}
			else if (mMonster.mAnimStage < 30 && (mMonster.mMoveX!=0 || mMonster.mMoveY!=0))
				mMonster.mAnimStage+=3;
			else
			{
				mMonster.mX+=mMonster.mMoveX;
				mMonster.mY+=mMonster.mMoveY;

				mMonster.mMoveX=0;
				mMonster.mMoveY=0;
				mMonster.mAnimStage=0;

				if (mHunter.mX==mMonster.mX && mHunter.mY==mMonster.mY)
				{
						DoExplode(mMonster.mX,mMonster.mY);

						mApplet.mLives--;
						mApplet.PlaySound(Res.SOUND_MONSTER);

						if (mApplet.mLives<1)
							mApplet.DoGameOver();
						else
						{
							PlaceShipSafe();
							mHunter.mBlinkTime=mUpdateCnt;
							mHunter.mBlink=true;						
						}										
				}
				else if (FindEnemyAt(mMonster.mX, mMonster.mY, null)!=null)
				{
					DoExplode(mMonster.mX, mMonster.mY);
					DeleteEnemy(FindEnemyAt(mMonster.mX, mMonster.mY, null));
					mEnemyList.trimToSize();					
				}
			}
		}

		// With every move finished, the player gets the next turn and, on skill 3, corner
		// whirlpools may toggle.
		if (found)
		{
			//hunter's move
			mState=STATE_MAKE_MOVE;
			FlipWhirls();			
		}
	}


	public int GetRowY(int row)
	{
		return ((row)*30);
	}

	/**
	 * Skill 3 only: each corner whirl toggles on roughly half the calls, except a corner the
	 * hunter sits on or one covered by rubble, which keeps its state.
	 */
	public void FlipWhirls()
	{
		Random			r=new Random();

		if (mApplet.mSkillLevel != 3)
			return;

		if (r.nextInt() % 2==0 && (mHunter.mX!=0 || mHunter.mY!=0) && mRubble[0][0]==false)
			mShowWhirl1=!mShowWhirl1;
		if (r.nextInt() % 2==0 && (mHunter.mX!=10 || mHunter.mY!=0) && mRubble[10][0]==false)
			mShowWhirl2=!mShowWhirl2;
		if (r.nextInt() % 2==0 && (mHunter.mX!=0 || mHunter.mY!=10) && mRubble[0][10]==false)
			mShowWhirl3=!mShowWhirl3;
		if (r.nextInt() % 2==0 && (mHunter.mX!=10 || mHunter.mY!=10) && mRubble[10][10]==false)
			mShowWhirl4=!mShowWhirl4;
	}

	
	/**
	 * Queues an explosion effect (type 0) and plays its sound; the level cannot end until
	 * UpdateAnims removes the effect.
	 */
	public void DoExplode(int x, int y)
	{
		Anim		a=new Anim(0,x,y);

		mApplet.PlaySound(Res.SOUND_EXPLODE);

		mAnimList.addElement(a);
	}


	/**
	 * Removes the given enemy by identity and counts it as a kill for the level and in the
	 * applet's total, whatever caused the loss, collisions included.
	 */
	void DeleteEnemy(Enemy del)
	{
		mPiratesKilled++;
		mApplet.mTotalPiratesKilled++;

		mEnemyList.trimToSize();
		for (int i=0;i<mEnemyList.capacity();i++)
		{
			if (mEnemyList.elementAt(i) == del)
			{
				mEnemyList.removeElementAt(i);
				mEnemyList.trimToSize();
				break;
			}
		}		
	}


	/**
	 * Uses a numeric keypad layout: digits and the arrow and navigation keys pick one of eight
	 * neighbours, fire keys pick the hunter's own square, and the shared path then fires or moves
	 * much as a mouse click would.
	 */
	public void KeyDown(int keycode, boolean shift, boolean control)
	{
		int destX=99, destY=99;

		// The keys still reach the board while it is paused under a dialog, a panel or the ad,
		// and it ignores them then.
		if (mState==STATE_MAKE_MOVE && !mPaused)
		{
			if (keycode=='7' || keycode==Event.HOME) // up left
			{
				destX=mHunter.mX - 1;
				destY=mHunter.mY - 1;
			}
			else if (keycode=='8' || keycode==Event.UP) // up
			{
				destX=mHunter.mX;
				destY=mHunter.mY - 1;
			}
			else if (keycode=='9' || keycode==Event.PGUP) // up right
			{
				destX=mHunter.mX + 1;
				destY=mHunter.mY - 1;
			}
			else if (keycode=='4' || keycode==Event.LEFT) // left
			{
				destX=mHunter.mX - 1;
				destY=mHunter.mY;
			}
			else if (keycode=='6' || keycode==Event.RIGHT) // right
			{
				destX=mHunter.mX + 1;
				destY=mHunter.mY;
			}
			else if (keycode=='1' || keycode==Event.END) // down left
			{
				destX=mHunter.mX - 1;
				destY=mHunter.mY + 1;
			}
			else if (keycode=='2' || keycode==Event.DOWN) // down
			{
				destX=mHunter.mX;
				destY=mHunter.mY + 1;
			}
			else if (keycode=='3' || keycode==Event.PGDN) // down right
			{
				destX=mHunter.mX + 1;
				destY=mHunter.mY + 1;
			}
			else if (keycode=='5' || keycode==' ' || keycode=='\n' || keycode==0 || keycode==Event.INSERT || keycode=='0') // fire
			{
				destX=mHunter.mX;
				destY=mHunter.mY;
			}
			// 99 means the key maps to no action.
			if (destX==99 || destY==99)
				return;

			// Choosing the ship's own square fires the cannons instead of moving.
			if (destX==mHunter.mX && destY==mHunter.mY)
			{
				PrepareCannons();
				return;
			}

			if (CanMove(mHunter.mX,mHunter.mY,destX,destY))
			{
				mApplet.mMoved=true;
				mHunter.mMoveX=destX-mHunter.mX;
				mHunter.mMoveY=destY-mHunter.mY;
				mHunter.mAnimStage=0;		

				mState=STATE_MOVING_HUNTER;
			}
		}
	}
	
	

	/**
	 * Frees the cached background and empties the lists when the widget leaves the screen;
	 * mBkgImage is set to null so a later Resize does not free it a second time.
	 */
	public void RemovedFromManager(WidgetManager manager)
	{
		super.RemovedFromManager(manager);

		if (mBkgImage!=null)
			mApplet.FreeImage(mBkgImage);
		mBkgImage=null;
		mEnemyList.removeAllElements();
		mProjectileList.removeAllElements();
		mAnimList.removeAllElements();
	}


	int GetXAt(int x)
	{
		return (x*30);
	}
		
/**
 * Draws 11 vertical and 11 horizontal lines every 30 pixels, at 0 to 300, each 330 pixels long.
 */
public void DrawGrid(Graphics g2)
		{
			int 		x;

			for (x=0;x<GRID_SIZE;x++)
			{
				g2.setColor(new Color(0,41,198));

				g2.drawLine(x*30,0,x*30,330);
				g2.drawLine(0,x*30,330,x*30);
			}
		}


	/**
	 * Paints the static layer into mBkgImage: a blue fill, the frame picture, then the grid
	 * shifted 5 pixels down to match Draw. Resize must run first so that mBkgImage exists.
	 */
	void DrawBackground()
	{
		Graphics		g2=mBkgImage.getGraphics();

		g2.setColor(Color.blue);
		g2.fillRect(0,0,335,340);

		g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_FRAME],0,0,mApplet);
		
		g2.translate(0,5);
		DrawGrid(g2);



		g2.dispose();
	}


	/**
	 * Blits the cached background, then paints the dynamic layers with later calls on top, so
	 * explosions cover ships and arrows cover cannonballs. The 5 pixel shift is undone before the
	 * context is disposed.
	 */
	public void Draw(Graphics g)
	{
		g.drawImage(mBkgImage,0,0,null);
		g.translate(0,5);

		DrawWhirls(g);
		DrawIslands(g);
		DrawRubble(g);
		DrawEnemies(g);
		DrawHunter(g);
		DrawCannons(g);
		DrawArrows(g);
		DrawAnims(g);

		g.translate(0,-5);
		g.dispose();
	}	
	
	/**
	 * Creates the hover timers and the first level, then waits for the player's move.
	 */
	public Board(SS applet)
	{
		super(applet.mWidgetManager);
		mApplet=applet;
		
		ClearArrows();
		GetNewBoard();
		mState=STATE_MAKE_MOVE;
	}


	/**
	 * Plans one step for every enemy and for the monster from the hunter's current square, plays
	 * the move sound if any enemy remains, and switches to STATE_MOVING_ENEMIES.
	 */
	void PrepareEnemyTurn()
	{
		Random		r=new Random();
		int 		x,y, dist;
		Enemy		e=null;
			
		mEnemyList.trimToSize();
		CalcDists();
		if (mEnemyList.isEmpty() == false)
			mApplet.PlaySound(Res.SOUND_MOVE);

		for (int i=0;i<mEnemyList.capacity();i++)
		{
			e=(Enemy)mEnemyList.elementAt(i);
			// Red pirates check the eight neighbours inside the grid and take the lowest
			// distance-map value whose square no other enemy is heading to, breaking ties by coin
			// flip; 101 exceeds the unreachable value 99, so any free neighbour beats the starting
			// value.
			if (e.mType==e.ET_RED_PIRATE)
			{
				//step to the free neighbouring square closest to the hunter
				dist=101;
				for (x=-1;x<2;x++)
					for (y=-1;y<2;y++)
					{
						if (x==0 && y==0)
							continue;

						if (x+e.mX<0 || x+e.mX > 10 || y+e.mY < 0 || y+e.mY > 10)
							continue;

						if (mDists[x+e.mX][y+e.mY] < dist && FindEnemyAt(x+e.mX,y+e.mY,e)==null)
						{
							e.mMoveX=x;
							e.mMoveY=y;

							dist=mDists[x+e.mX][y+e.mY];
						}
						else if (mDists[x+e.mX][y+e.mY] == dist && FindEnemyAt(x+e.mX,y+e.mY,e)==null)
							if (r.nextInt()%2==0)
							{
								e.mMoveX=x;
								e.mMoveY=y;

								dist=mDists[x+e.mX][y+e.mY];
							}
					}
			}

			// Plain pirates, and red pirates left without a step, head straight at the hunter by
			// the sign on each axis: from (2,7) toward (5,5) the step is (+1,-1). They ignore
			// islands and rubble, which sink them on arrival.
			if (e.mMoveX==0 && e.mMoveY==0)
			{
				//try to find a decent X
				if (e.mX < mHunter.mX)
					e.mMoveX=1;
				else if (e.mX > mHunter.mX)
					e.mMoveX=-1;
						
				//then a Y
				if (e.mY < mHunter.mY)
					e.mMoveY=1;
				else if (e.mY > mHunter.mY)
					e.mMoveY=-1;
			}
		}

		
		
		// The monster first draws a random step of -1, 0 or 1 on each axis.
		if (mMonster.mX!=99 && mMonster.mY!=99)
		{
			switch (Math.abs(r.nextInt() % 3))
			{
				case 0:
					mMonster.mMoveX=-1;
				break;
				case 1:
					mMonster.mMoveX=0;
				break;
				case 2:
					mMonster.mMoveX=1;
				break;
			}

			switch (Math.abs(r.nextInt() % 3))
			{
				case 0:
					mMonster.mMoveY=-1;
				break;
				case 1:
					mMonster.mMoveY=0;
				break;
				case 2:
					mMonster.mMoveY=1;
			}
		}

		//sometimes, or when the random move is blocked, head for the hunter instead
		if ((mMonster.mX!=99 && mMonster.mY!=99) && mMonster.mX+mMonster.mMoveX>0 && mMonster.mX+mMonster.mMoveX<GRID_SIZE && mMonster.mY+mMonster.mMoveY>0 && mMonster.mY+mMonster.mMoveY<GRID_SIZE && 
				(Math.abs(r.nextInt())%2==0 || mIslands[mMonster.mX+mMonster.mMoveX][mMonster.mY+mMonster.mMoveY]!=0 || mRubble[mMonster.mX+mMonster.mMoveX][mMonster.mY+mMonster.mMoveY]==true || (mMonster.mMoveX==0 && mMonster.mMoveY==0)))
		{
			// The condition above requires the random target to lie in rows and columns 1 to 10.
			// The chase then takes the lowest-distance neighbour, as a red pirate does, but
			// without avoiding enemy destinations, since landing on an enemy destroys it.
			mMonster.mMoveX=0;
			mMonster.mMoveY=0;

			//step along the distance map
			dist=101;
			for (x=-1;x<2;x++)
				for (y=-1;y<2;y++)
				{
					if (x==0 && y==0)
						continue;

					if (x+mMonster.mX<0 || x+mMonster.mX > 10 || y+mMonster.mY < 0 || y+mMonster.mY > 10)
						continue;

					if (mDists[x+mMonster.mX][y+mMonster.mY] < dist)
					{
						mMonster.mMoveX=x;
						mMonster.mMoveY=y;

						dist=mDists[x+mMonster.mX][y+mMonster.mY];
					}
					else if (mDists[x+mMonster.mX][y+mMonster.mY] == dist)
						if (r.nextInt()%2==0)
						{
							mMonster.mMoveX=x;
							mMonster.mMoveY=y;

							dist=mDists[x+mMonster.mX][y+mMonster.mY];
						}
				}
		}

		mState=STATE_MOVING_ENEMIES;
	}


	/**
	 * For each enemy, marks the neighbouring cell toward the hunter. The clip takes a 10 pixel
	 * tile from a 3 by 3 sheet drawn at the cell origin, at x offset 20, 10 or 0 for dirX -1, 0 or
	 * 1 (and likewise for y), so the tile sits on the cell edge next to the enemy.
	 */
	void DrawEnemyArrows(Graphics g)
	{
		int 		i,dirX,dirY;
		Graphics 	g2;
		Enemy 		e;

		mEnemyList.trimToSize();

		for (i=0;i<mEnemyList.capacity();i++)
		{
			e=(Enemy)mEnemyList.elementAt(i);

			dirX=dirY=0;
			if (mHunter.mX > e.mX)
				dirX++;
			if (mHunter.mX < e.mX)
				dirX--;

			if (mHunter.mY > e.mY)
				dirY++;
			if (mHunter.mY < e.mY)
				dirY--;

			g2=g.create();
			//position the clipping cursor
			//arrow cursor is 10 units off us in opposite direction
			g2.clipRect(GetColX(e.mX+dirX)-10*(dirX-1),GetYAt(e.mY+dirY)-10*(dirY-1),10,10);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ENEMY_ARROWS], GetColX(e.mX+dirX), GetYAt(e.mY+dirY),null);
			g2.dispose();
		}
	}


	/**
	 * Only hides the arrows and sets mGameOver; Update and the enemy phase call the applet's
	 * DoGameOver instead.
	 */
	void DoGameOver()
	{
		ClearArrows();
		mGameOver=true;
	}


	/**
	 * Uses the same strip-and-clip drawing as DrawHunter, with the picture chosen by enemy type;
	 * the monster is drawn last unless it is absent at 99,99.
	 */
	public void DrawEnemies(Graphics g)
	{
		int				i;
		Graphics		g2;
		Enemy			e;

		mEnemyList.trimToSize();
		for (i=0;i<mEnemyList.capacity();i++)
		{
			e=(Enemy)mEnemyList.elementAt(i);

			g2=g.create();
			g2.clipRect(e.mX*30 + e.mAnimStage * e.mMoveX,e.mY*30 + e.mAnimStage * e.mMoveY,30,30);
			if (e.mType==e.ET_PIRATE)
				g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_PIRATE],e.mX*30 - e.mDir * 30 + e.mAnimStage * e.mMoveX, e.mY*30 + e.mAnimStage * e.mMoveY,null);
			else if (e.mType==e.ET_RED_PIRATE)
				g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_RED_PIRATE],e.mX*30 - e.mDir * 30 + e.mAnimStage * e.mMoveX, e.mY*30 + e.mAnimStage * e.mMoveY,null);
			g2.dispose();
		}
		if (mMonster.mX!=99 && mMonster.mY!=99)
		{
			g2=g.create();
			g2.clipRect(mMonster.mX*30 + mMonster.mAnimStage * mMonster.mMoveX,mMonster.mY*30 + mMonster.mAnimStage * mMonster.mMoveY,30,30);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_MONSTER],mMonster.mX*30 - mMonster.mDir * 30 + mMonster.mAnimStage * mMonster.mMoveX, + mMonster.mY*30 + mMonster.mAnimStage * mMonster.mMoveY,null);
			g2.dispose();
		}
	}


	/**
	 * Draws the hover hint for one cell: nothing unless it is a legal target, a direction arrow
	 * for a neighbour, or crosshairs for the hunter's own square. Opposite directions reuse one
	 * picture flipped by swapping source corners: left draws the right arrow from source x 20 to
	 * 0, and down-left swaps both axes of the up-right arrow.
	 */
	public void DrawArrow(int curX,int curY, int col, int row, Graphics g)
	{
		int 			dist,x,y;
		Graphics		g2, g3;		

		if (col < 0 || col > 10 || row < 0 || row > 10 || !CanMove(curX,curY,col,row))
			return;

        // On skill 1 levels below 5, each enemy's direction toward the hunter is also shown.
        if (mApplet.mSkillLevel==1 && mApplet.mLevelNum < 5)
        	DrawEnemyArrows(g);

		g2=g.create();
		g2.clipRect(GetXAt(col),GetYAt(row),30,30);

		switch (col - curX)
		{
			case -1:
				if (row - curY==-1)
					g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ARROW_UP_RIGHT],GetXAt(col)+12,GetYAt(row)+13,GetXAt(col)+12+16,GetYAt(row)+13+16,16,0,0,16,null);
				else if (row == curY)
					g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ARROW_RIGHT],GetXAt(col)+8,GetYAt(row)+9,GetXAt(col)+8+20,GetYAt(row)+9+13,20,0,0,13,null);
				else if (row - curY==1)
					g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ARROW_UP_RIGHT],GetXAt(col)+12,GetYAt(row)+3,GetXAt(col)+12+16,GetYAt(row)+3+16,16,16, 0,0,null);
			break;
		
			case 0:
				if (row - curY==-1)
					g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ARROW_UP],GetXAt(col)+9,GetYAt(row)+8,null);
				else if (row == curY)
				{
					// Crosshairs for each side with cannon range slide out from the ship at 3
					// pixels per hover tick, capped at the range: range 3 and 10 ticks past the
					// delay give min(90, 30) = 30 pixels.
					for (x=-1;x<2;x++)
                		for(y=-1;y<2;y++)
                		{
                        	if (CannonLife(mHunter.mX,mHunter.mY,mHunter.mDir,mHunter.mX+x,mHunter.mY+y) > 0)
                        	{
                                dist=CannonLife(mHunter.mX,mHunter.mY,mHunter.mDir,mHunter.mX+x,mHunter.mY+y);
                                g3=g.create();					

								dist=Math.min(30*dist,3*(mSquareTime[col][row]-mArrowDelay));
								g3.clipRect(GetXAt(col)+x*dist,GetYAt(row)+y*dist,30,30);
								g3.drawImage(mApplet.mRes.mImages[Res.IMAGE_CROSSHAIR],GetXAt(col)+x*dist+2,GetYAt(row)+y*dist+2,null);
								g3.dispose();
							}
                    	}
				}
				else if (row - curY==1)
					g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ARROW_UP],GetXAt(col)+9,GetYAt(row)+3,GetXAt(col)+9+13,GetYAt(row)+3+20,0,20,13, 0,null);
			break;
		
			case 1:
				if (row - curY==-1)
					g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ARROW_UP_RIGHT],GetXAt(col)+3,GetYAt(row)+13,null);
				else if (row == curY)
					g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ARROW_RIGHT],GetXAt(col)+3,GetYAt(row)+9,null);
				else if (row - curY==1)
					g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ARROW_UP_RIGHT],GetXAt(col)+3,GetYAt(row)+3,GetXAt(col)+3+16,GetYAt(row)+3+16,0,16,16, 0,null);
			break;
		}

		g2.dispose();
	}	


	/**
	 * Queues a splash effect (type 1), with no sound.
	 */
	public void DoSplash(int x ,int y)
	{
		Anim		a=new Anim(1,x,y);

		mAnimList.addElement(a);
	}


	/**
	 * Clears the board's hover and blink state before the applet advances the level.
	 */
	public void DoNextLevel()
	{
		ClearArrows();
		mHunter.StopBlink();

		mApplet.DoNextLevel();
	}


	/**
	 * Advances effects every second tick; an explosion is removed when its stage reaches 15 and a
	 * splash at 12.
	 */
	public void UpdateAnims()
	{
		int 			j;
		Anim			a;
		boolean			del;

		mAnimList.trimToSize();
		if (Math.abs(mUpdateCnt % 2)==0)
		{
			if (mAnimList.isEmpty()==false)
			{
				//remove animations that have expired and update others
				for (j=0;j<mAnimList.capacity();j++)
				{
					del=false;
					a=(Anim)mAnimList.elementAt(j);
					a.mStage++;
				
					if (a.mType==a.AT_EXPLODE && a.mStage==15)
						del=true;
					else if (a.mType==a.AT_SPLASH && a.mStage==12)
						del=true;

					if (del==true)
					{
						mAnimList.removeElementAt(j);
						mAnimList.trimToSize();
					}
				}
				mDirty=true;
			}
		}
	}


	/**
	 * Explosion frames are 30 pixels wide and fill the cell; splash frames are 20 wide and inset 5
	 * pixels.
	 */
	public void DrawAnims(Graphics g)
	{
		int				i;
		Graphics		g2;
		Anim			a;

		mAnimList.trimToSize();
		for (i=0;i<mAnimList.capacity();i++)
		{
			a=(Anim)mAnimList.elementAt(i);
			g2=g.create();

			if (a.mType==a.AT_EXPLODE)
			{
				g2.clipRect(a.mX*30,a.mY*30,30,30);				
				g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_EXPLODE], a.mX*30-a.mStage*30, a.mY*30,null);				
			}
			else if (a.mType==a.AT_SPLASH)
			{
				g2.clipRect(a.mX*30+5,a.mY*30+5,20,20);				
				g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_SPLASH], a.mX*30-a.mStage*20+5, a.mY*30+5,null);
			}
			g2.dispose();
		}
	}


	/**
	 * Returns the range of the cannon whose side faces (curX,curY), or 0 when that neighbour is
	 * not one of the two broadside squares for facing dir; facing right (4), only (0,-1) and (0,1)
	 * count. Range counts squares 1 to 3 along the line until one is off the grid or an island, or
	 * the square before it is an enemy destination, so the range ends on the first enemy-bound
	 * square.
	 */
	int CannonLife(int startX, int startY, int dir, int curX, int curY)
	{
		int 	i, dX, dY, level=0;
		boolean	check=true;

		dX=curX - startX;
		dY=curY - startY;

		switch (dir)
		{
			case 0:
			case 8:
				if ((dX!=-1 || dY!=0) && (dX!=1 || dY!=0))
					return(0);
			 break;

			case 2:
			case 10:
				if ((dX!=-1 || dY!=-1) && (dX!=1 || dY!=1))
					return(0);
			 break;

			case 4:
			case 12:
				if ((dX!=0 || dY!=-1) && (dX!=0 || dY!=1))
					return(0);
			 break;

			case 6:
			case 14:
				if ((dX!=-1 || dY!=1) && (dX!=1 || dY!=-1))
					return(0);
			 break;
		}

		//found a line in board, now check it
		for (i=1;i<4;i++)
		{
			//only check if the last space was already good
			if ((level!=i-1) ||(startX + i * dX < 0 || startX + i * dX > 10 || startY + i * dY < 0 ||
				startY + i * dY > 10 || mIslands[startX + i * dX][startY + i * dY]!=0 || FindEnemyAt(startX + i * dX - dX, startY + i * dY - dY, null)!=null))
				check=false;

			if (check)
				level=i;
		}

		return(level);
	}


	/**
	 * Used after a death and at the end of a whirl spin; the hunter is left stopped, facing right,
	 * on the chosen square.
	 */
	public void PlaceShipSafe()
	{
		int		ok, found, x, y;
		Enemy	e;

		found=0;
		ok=0;
		x=0;
		y=0;
		Random r=new Random();
		
		// Retries random cells until one has no island, rubble or corner, and no enemy is
		// heading into the 3x3 block around it.
		while (found==0 || ok==0)
		{
			found=ok=0;
			x=Math.abs(r.nextInt()) % GRID_SIZE;
			y=Math.abs(r.nextInt()) % GRID_SIZE;

			if (mIslands[x][y]==0 && mRubble[x][y]==false)
				if (!((x==0 || x==10) && ((y==0 || y==10))))
					found=1;

			if (found!=0)
			{
				ok=1;

				// now check all enemies
				mEnemyList.trimToSize();
				for (int i=0;i<mEnemyList.capacity();i++)
				{					
					e=(Enemy)mEnemyList.elementAt(i);
					//is there going to be a possible new enemy position
					//in the 3x3 area around your new location?
					for (int x2=x-1;x2<=x+1;x2++)
						for (int y2=y-1;y2<=y+1;y2++)						
							if (e.mX + e.mMoveX==x2 && e.mY + e.mMoveY==y2)
								ok=0;
				}
			}
		}
		mHunter.mX=x;
		mHunter.mY=y;
		mHunter.mMoveX=0;
		mHunter.mMoveY=0;
		mHunter.mDir=4;
		mHunter.mAnimStage=0;		
	}


	/**
	 * Depth-first recursion that continues only when it finds a shorter path to a cell, so a cell
	 * first reached by a long detour is corrected later: a cell 3 steps away reached first at
	 * depth 5 is rewritten to 3 when the shorter branch arrives.
	 */
	void CalcDistsHelper(int x, int y, int depth)
	{
		int 		i,j;	

		if (x<0 || x>10 || y<0 || y>10)
			return;
		if (mRubble[x][y]==true || mIslands[x][y]!=0 || (x==0 || x==10) && ((y==0 || y==10)))
			return;

		if (depth < mDists[x][y])
		{
			mDists[x][y]=depth;

			for (i=-1;i<2;i++)
				for (j=-1;j<2;j++)
					CalcDistsHelper(x+i,y+j,depth+1);
		}
	}


	/**
	 * One tick of the player's move: turn toward the step's facing as the enemies do, then slide 2
	 * pixels per tick for 15 ticks, then commit. Landing on a corner whose whirl is open starts
	 * the 80-tick spin; otherwise the enemies take their turn.
	 */
	public void DoMoveHunter()
	{
		int				dir;

		mHunter.StopBlink();
		mApplet.mMoved=true;

		dir=0;
		switch (mHunter.mMoveX)
		{
			case -1:
				if (mHunter.mMoveY==-1)
					dir=14;
				if (mHunter.mMoveY==0)
					dir=12;
				if (mHunter.mMoveY==1)
					dir=10;					
			break;

			case 0:
				if (mHunter.mMoveY==-1)
					dir=0;
				if (mHunter.mMoveY==1)
					dir=8;
			break;

			case 1:
				if (mHunter.mMoveY==-1)
					dir=2;
				if (mHunter.mMoveY==0)
					dir=4;					
				if (mHunter.mMoveY==1)
					dir=6;
			break;
		}
		
		if (dir!=mHunter.mDir && (mHunter.mMoveX!=0 || mHunter.mMoveY!=0))
		{
			if (mHunter.mDir < dir)
			{
				if (dir-mHunter.mDir < 8)
					mHunter.mDir++;
				else
					mHunter.mDir--;
			}
			else
				if (mHunter.mDir-dir < 8)
					mHunter.mDir--;
				else
					mHunter.mDir++;

			if (mHunter.mDir>15)
				mHunter.mDir=0;
			if (mHunter.mDir<0)
				mHunter.mDir=15;
		}
		else if (mHunter.mAnimStage < 30)
			mHunter.mAnimStage+=2;
		else
		{
			mHunter.mX+=mHunter.mMoveX;
			mHunter.mY+=mHunter.mMoveY;
			mHunter.mAnimStage=0;

			if ((mHunter.mX==0 && mHunter.mY==0 && mShowWhirl1==true) ||
				(mHunter.mX==10 && mHunter.mY==0 && mShowWhirl2==true) ||
				(mHunter.mX==0 && mHunter.mY==10 && mShowWhirl3==true) ||
				(mHunter.mX==10 && mHunter.mY==10 && mShowWhirl4==true))
			{
				mWhirlTime=mUpdateCnt;
				mState=STATE_WHIRL_OUT;
				mApplet.PlaySound(Res.SOUND_WHIRL);
			}
			else
				PrepareEnemyTurn();
		}
	}


	/**
	 * Fires both broadside cannons at once, one ball for each side whose range is at least 1; if
	 * neither fires, the empty list makes DoUpdateCannons pass the turn straight to the enemies.
	 */
	void PrepareCannons()
	{
		int 		dX1=0,dY1=0,dX2=0,dY2=0, level1=0;
		int			level2=0,i, bx1,by1,bx2,by2;
		boolean		found;

		switch (mHunter.mDir)
		{
			case 0:
			case 8:
				dX1=-1; dY1=0;
				dX2=1; dY2=0;
			break;

			case 2:
			case 10:
				dX1=-1; dY1=-1;
				dX2=1; dY2=1;
			break;

			case 4:
			case 12:
				dX1=0; dY1=-1;
				dX2=0; dY2=1;
			break;

			case 6:
			case 14:
				dX1=-1; dY1=1;
				dX2=1; dY2=-1;
			break;

		}

		// Range per side stops at the first island or grid edge, up to 3 squares; an earlier
		// failure keeps later squares from counting, because the level must equal i-1.
		for (i=1;i<4;i++)
		{			
			bx1=mHunter.mX + i * dX1;
			by1=mHunter.mY + i * dY1;
			bx2=mHunter.mX + i * dX2;
			by2=mHunter.mY + i * dY2;

			found=true;
			//only check if the last space was already good
			if ((level1!=i-1) || (bx1 < 0 || bx1 > 10 || by1 < 0 || by1 > 10 || mIslands[bx1][by1]!=0 || found==false))
				found=false;
				
			if (found==true)
				level1=i;


			found=true;				
			//find how many are good for direction2
			if ((level2!=i-1) ||(bx2 < 0 || bx2 > 10 || by2 < 0 || by2 > 10 || mIslands[bx2][by2]!=0 || found==false))
				found=false;

			if (found==true)
				level2=i;
		}
		

		if (level1 > 0)
		{
			Projectile		p=new Projectile();

			p.mX=mHunter.mX + dX1;
			p.mY=mHunter.mY + dY1;
			p.mXDir=dX1;
			p.mYDir=dY1;
			p.mLife=level1;
			p.mState=0;
			
			// Long shots start 7 pixels low and climb in an arc; a one-square shot starts at 0 and
			// only drops.
			if (level1 > 1)
				p.mHeight=-7;
			else
				p.mHeight=0;
			
			mProjectileList.addElement(p);
		}

		if (level2 > 0)
		{
			Projectile	p=new Projectile();

			p.mX=mHunter.mX + dX2;
			p.mY=mHunter.mY + dY2;
			p.mXDir=dX2;
			p.mYDir=dY2;
			p.mLife=level2;
			p.mState=0;

			if (level2 > 1)
				p.mHeight=-7;
			else
				p.mHeight=0;
			
			mProjectileList.addElement(p);
		}

		
		if (mProjectileList.isEmpty()==false)
			mApplet.PlaySound(Res.SOUND_CANNON);
		
		mState=STATE_CANNONS;
	}


	/**
	 * Each ball is drawn at its square plus (mState - 21) pixels along its direction, raised by
	 * mHeight; its shadow sits 11 pixels below that point and ignores height.
	 */
	public void DrawCannons(Graphics g)
	{
		int				i;
		Projectile		p;

		mProjectileList.trimToSize();

		for (i=0;i<mProjectileList.capacity();i++)
		{
			p=(Projectile)mProjectileList.elementAt(i);
			
			g.drawImage(mApplet.mRes.mImages[Res.IMAGE_CANNON],GetXAt(p.mX) + (p.mState-21) * p.mXDir+1, GetYAt(p.mY) + (p.mState-21) * p.mYDir-1-p.mHeight,null);
			g.drawImage(mApplet.mRes.mImages[Res.IMAGE_SHADOW],GetXAt(p.mX) + (p.mState-21) * p.mXDir+1, GetYAt(p.mY) + (p.mState-21) * p.mYDir-5+16,null);			
		}
	}


	/**
	 * Clicks act only in the move phase: clicking the ship fires, and clicking a legal neighbour
	 * starts the move and clears the hover arrows; other clicks do nothing.
	 */
	public void MouseDown(int x, int y, int button)
	{
		int		col,row;

		super.MouseDown(x,y,button);

		if (mState!=STATE_MAKE_MOVE)
			return;			

		col=GetColAt(x);
		row=GetRowAt(y);								

		if (col==mHunter.mX && row==mHunter.mY)
		{
			PrepareCannons();
			return;
		}

		if (CanMove(mHunter.mX,mHunter.mY,col,row))
		{
			mApplet.mMoved=true;
			mHunter.mMoveX=col-mHunter.mX;
			mHunter.mMoveY=row-mHunter.mY;
			mHunter.mAnimStage=0;		

			mState=STATE_MOVING_HUNTER;
			ClearArrows();		
		}
	}


	/**
	 * Replaces the hover timers with zeros, hiding every arrow until the mouse enters a new
	 * square, and requests a repaint.
	 */
	void ClearArrows()
	{
		int 	x,y;

		mSquareTime=new int[GRID_SIZE][GRID_SIZE];
		for (x=0;x<GRID_SIZE;x++)
			for (y=0;y<GRID_SIZE;y++)
				mSquareTime[x][y]=0;
		mDirty=true;
	}
	
	/**
	 * Tracks the hovered cell. Entering a cell whose timer is 0 restarts all timers with that cell
	 * at 1, while staying in the same cell lets its timer keep counting; cells off the board are
	 * remembered but start no timer.
	 */
	public void MouseMove(int x, int y)
	{
		if (mState!=STATE_MAKE_MOVE)
			return;

		mMouseCol=GetColAt(x);
		mMouseRow=GetRowAt(y);								

		if (GetColAt(x)>=0 && GetColAt(x)<GRID_SIZE && GetRowAt(y)>=0 && GetRowAt(y)<GRID_SIZE && mSquareTime[GetColAt(x)][GetRowAt(y)]==0)
		{			
			ClearArrows();
			mSquareTime[mMouseCol][mMouseRow]=1;
		}

		mCurrXBlock=mMouseCol;
		mCurrYBlock=mMouseRow;		
	}
}
