/*
 * Runs the game's top level as an applet: it shows a loading screen until resources are in, then
 * builds a sidebar of buttons and swaps the Board widget in and out as games and levels start.
 * Overlay panels for instructions, level complete, game over, an ad and confirm dialogs are added
 * to and removed from the widget manager. Each panel pauses the board while it is shown, and its
 * Kill method unpauses it. Every click lands in ButtonDepress, which acts on the button id. mState
 * records which panel holds the screen, and sounds go to a SoundThread as queued commands.
 */
package VelsaLia;

import java.awt.Font;
import java.awt.Image;
import java.net.URL;

import sexy.gui.ButtonListener;
import sexy.gui.ButtonWidget;
import sexy.gui.HiliteFilter;
import sexy.gui.OutlineButtonWidget;
import sexy.gui.OutlineDialogWidget;
import sexy.gui.SexyApplet;
import sexy.res.SoundThread;

/**
 * Acts as its own ButtonListener: every button it creates passes this as listener, so all clicks
 * come back to ButtonPress and ButtonDepress.
 */
public class SS extends SexyApplet implements ButtonListener{
	/**
	 * Values of mDialogType; case 20 of ButtonDepress reads them to pick what a confirmed dialog
	 * does.
	 */
	static final int DIALOG_NEW_GAME = 0;
	static final int DIALOG_GAME_OVER = 1;
	static final int DIALOG_SKILL_CHANGE = 2;

	/**
	 * Values of mState. The confirm methods test only for STATE_PLAYING: in any other state they
	 * act at once, without a dialog.
	 */
	static final int STATE_INSTRUCTIONS = 0;
	static final int STATE_PLAYING = 1;
	static final int STATE_GAME_OVER = 2;
	static final int STATE_NEXT_LEVEL = 3;
	static final int STATE_AD = 4;
	
	Res	mRes;
	LoadingScreen	mLoadingScreen;
	InstructionWidget mInstructionWidget;	
	AdWidget	mAdWidget;
	ButtonWidget	mInstructionButton;
	ButtonWidget	mInstructionButton2;
	ButtonWidget	mAdButton;
	ButtonWidget	mAdButton2;
	GameOverWidget mGameOverWidget;	
	ButtonWidget	mGameOverButton;
	NextLevelWidget mNextLevelWidget;	
	ButtonWidget	mNextLevelButton;
	boolean mSoundOn=true;
	Board	mBoard;
	long	mGameStart;
	Sidebar mSidebar;
	Language mLanguage;
	/**
	 * Set just after DoDialog opens a dialog, and left as is when the dialog closes.
	 */
	int     mDialogType;
	int mNewGameCount;
	boolean mPointsAwarded=false;
	
	boolean mResLoaded;
	PopcapAnim	mPopcapAnim;
	ButtonWidget mSoundButton;	
	Image	[]mSoundButtonImages = new Image[6];
	int mLevelNum;
	int mSkillLevel;
	/**
	 * Skill picked while a confirm dialog is open; it is applied only if that dialog is confirmed.
	 */
	int mNextSkillLevel;
	int mPoints=0;
	int mState;
	/// The state that the instructions interrupted, given back when they close
	int mLastState;

	int mLives=3;
	int mTotalPiratesKilled=0;
	
	/**
	 * When true, a new game or skill change during play asks for confirmation first, and NewGame
	 * may show the ad instead; NewGame clears it.
	 */
	boolean mMoved=false;
	ButtonWidget mSkillButton1;
	ButtonWidget mSkillButton2;
	ButtonWidget mSkillButton3;

	OutlineDialogWidget mDialogWidget;

	boolean mShowAds=false;

	SoundThread mSoundThread;
	long mLastAdTime;

	/**
	 * Opens a dialog with the given id. Both Kill calls remove any current dialog or game-over
	 * panel and unpause the board, so the pause must come after them or it would be undone.
	 */
	void DoDialog(String theDialogHeader, String[] theDialogLines, String theButtonLabel, int theDialogId)
	{
		KillDialog();
		KillGameOver();
		if(mBoard!=null)
			mBoard.mPaused = true;
		
		mDialogWidget = new OutlineDialogWidget(mWidgetManager, this, theDialogHeader, theDialogLines, theButtonLabel, theDialogId);
		mDialogWidget.Resize(153,21,263,mDialogWidget.mPreferredHeight);
		mWidgetManager.AddWidget(mDialogWidget);
	}

	/**
	 * Creates and registers a button at a sidebar position. Its hover and pressed faces are cut
	 * from the sidebar image at that spot and brightened. The pressed face is cut one pixel up and
	 * to the left, so the art seems to shift down and right when pressed: the button at 67, 318
	 * gets a pressed face cut from 66, 317.
	 */
	public ButtonWidget AddButton(int theId, int theX, int theY, int theWidth, int theHeight)
	{
		ButtonWidget aButton = new ButtonWidget(mWidgetManager, theId, this);
		aButton.Resize(theX, theY, theWidth, theHeight);
		aButton.mDownImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SIDEBAR], theX-1, theY-1, theWidth, theHeight, new HiliteFilter(1.5));
		aButton.mOverImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SIDEBAR], theX, theY, theWidth, theHeight, new HiliteFilter(1.2));
		aButton.mDoFinger = true;
		mWidgetManager.AddWidget(aButton);
		return aButton;
	}	
		
	/**
	 * Like AddButton, but sets no faces, leaving them to the caller.
	 */
	public ButtonWidget AddButtonNoImage(int theId, int theX, int theY, int theWidth, int theHeight)
	{
		ButtonWidget aButton = new ButtonWidget(mWidgetManager, theId, this);
		aButton.Resize(theX, theY, theWidth, theHeight);
		aButton.mDoFinger = true;
		mWidgetManager.AddWidget(aButton);
		return aButton;
	}

	/**
	 * Does nothing when no dialog is open, so the board is unpaused only when a dialog is actually
	 * removed.
	 */
	void KillDialog()
	{
		if (mDialogWidget!=null)
		{
			if(mBoard!=null)
				mBoard.mPaused = false;
			mWidgetManager.RemoveWidget(mDialogWidget);
			mDialogWidget = null;
		}
	}


	/**
	 * Ignores a repeat of the current level. Otherwise it inverts the matching skill button,
	 * clears the other two and starts a new game. On first start mSkillLevel is 0, so NewGame
	 * calls this with 1, and this calls NewGame again with the level now set.
	 */
	void SetSkillLevel(int theSkillLevel)
	{
		if (mSkillLevel == theSkillLevel)
			return;

		mSkillLevel = theSkillLevel;		
	
		mSkillButton1.mInverted = (mSkillLevel==1);
		mSkillButton1.MarkDirty();
		mSkillButton2.mInverted = (mSkillLevel==2);
		mSkillButton2.MarkDirty();
		mSkillButton3.mInverted = (mSkillLevel==3);
		mSkillButton3.MarkDirty();
		NewGame(); 
	} 
	/**
	 * Plays the click sound for every button except id 1, the sound toggle.
	 */
	public void ButtonPress(int theId) 
	{
		if(theId != 1)
			PlaySound(Res.SOUND_BUTTON); 
	}

	/**
	 * Shuts down the sound thread and the resource loader after the applet's own teardown.
	 */
	public synchronized void destroy()
	{
		super.destroy();
		mSoundThread.Shutdown();
		mRes.Shutdown();
	}	

	/**
	 * Unpauses the board even when no game-over panel is shown, so callers that want it paused
	 * must pause again afterwards, as DoDialog does.
	 */
	void KillGameOver()
	{
		if(mBoard!=null)
			mBoard.mPaused=false;
		
		if (mGameOverWidget != null)
		{
			mWidgetManager.RemoveWidget(mGameOverWidget);
			mGameOverWidget = null;
		}
		if (mGameOverButton != null)
		{
			mWidgetManager.RemoveWidget(mGameOverButton);
			mGameOverButton = null;
		}
	}

	/**
	 * Needs mBoard set, since it pauses the board without a null check. The play-again button has
	 * id 23, which ButtonDepress turns into NewGame.
	 */
	public void DoGameOver()
	{
		mBoard.mPaused = true;
		
		mState = STATE_GAME_OVER;
		
		PlaySound(Res.SOUND_GAME_OVER);
		mGameOverWidget = new GameOverWidget(this);
		mWidgetManager.AddWidget(mGameOverWidget);
		mGameOverWidget.Resize(165, 6, 239, 292);
		
		mGameOverButton = new OutlineButtonWidget(mWidgetManager, 23, this);
		mWidgetManager.AddWidget(mGameOverButton);
		mGameOverButton.mLabel =  "Click Here to Play Again";
		mGameOverButton.mFont = new Font("SansSerif", Font.BOLD, 12);
		mGameOverButton.mDoFinger = true;
		mGameOverButton.Resize(153, 306, 263, 20);
}
	/**
	 * Unpauses the board first, so a caller that wants it paused must pause after this call, as
	 * ShowInstructions and case 22 do.
	 */
	void KillInstructions()
	{
		if (mBoard != null)
			mBoard.mPaused = false;
		if (mInstructionWidget != null)
		{
			mWidgetManager.RemoveWidget(mInstructionWidget);
			mInstructionWidget=null;
		}
		if (mInstructionButton != null)
		{
			mWidgetManager.RemoveWidget(mInstructionButton);
			mInstructionButton=null;
		}
		if (mInstructionButton2 != null)
		{
			mWidgetManager.RemoveWidget(mInstructionButton2);
			mInstructionButton2=null;
		}
	}
	
    /**
     * Before resources load, only the loading screen exists, and it is sized to the whole applet.
     * After that, the sidebar spans x 0 to 115 and the board starts at x 117 with width 334.
     */
    public void ResizeComponents() 
    {
		if (!mResLoaded)
			mLoadingScreen.Resize(0, 0, mWidth, mHeight);
		else
		{
			mSidebar.Resize(0, 0, 116, 340);
			if (mBoard!=null)
				mBoard.Resize(117, 0, 334, 340);
		}
	}

	/**
	 * Pauses the board first. During play, with a board that has been moved on or with no board,
	 * it asks through a dialog and keeps the choice in mNextSkillLevel. Otherwise it sets the
	 * level at once, which starts a new game.
	 */
	public void ConfirmSkillChange(int theSkillLevel)
	{
		if(mBoard != null)
			mBoard.mPaused = true;

		if (theSkillLevel == mSkillLevel)
			return;
		
		if ((mState == STATE_PLAYING) && ((mBoard == null) || (mMoved)))
		{
			String[] aMessageLines = new String[2];
			aMessageLines[0] = mLanguage.mNewSkillDialogLine1;
			aMessageLines[1] = mLanguage.mNewSkillDialogLine2;  

			DoDialog(mLanguage.mNewSkillDialogTitle, aMessageLines, null, 1);  
			mNextSkillLevel = theSkillLevel;
			mDialogType = DIALOG_SKILL_CHANGE; 
		} 

		else 
		{
			SetSkillLevel(theSkillLevel);
		}
	}

	/**
	 * Restarts the water loop if sound is on, removes the ad panel and both of its buttons, then
	 * starts a new game. ShowAd also calls this first, so a fresh game is built before the ad
	 * opens over it.
	 */
	void KillAd()
	{
		if (mSoundOn)
			mSoundThread.PushCommand(mRes.mSounds[Res.SOUND_WATER_LOOP], SoundThread.COMMAND_LOOP);
		
		if(mBoard!=null)
			mBoard.mPaused = false;
		
		if (mAdWidget != null)
		{
			mWidgetManager.RemoveWidget(mAdWidget);
			mAdWidget = null;
		}
		if (mAdButton != null)
		{
			mWidgetManager.RemoveWidget(mAdButton);
			mAdButton = null;
		}
		if (mAdButton2 != null)
		{
			mWidgetManager.RemoveWidget(mAdButton2);
			mAdButton2 = null;
		}

		NewGame();
	}

	void KillNextLevel()
	{
		if(mBoard!=null)
			mBoard.mPaused = false;
		if (mNextLevelWidget != null)
		{ 
			mWidgetManager.RemoveWidget(mNextLevelWidget);
			mNextLevelWidget = null;
		}
		if (mNextLevelButton != null)
		{
			mWidgetManager.RemoveWidget(mNextLevelButton);
			mNextLevelButton = null;
		}
	}

	/**
	 * Skips any index not yet loaded, so a call made while sounds are still loading does nothing.
	 */
	public void PlaySound(int theSoundNum)
	{
		if (!mSoundOn)
			return;

		if (theSoundNum >= mRes.mNumSoundsLoaded)
			return;

		mSoundThread.PushCommand(mRes.mSounds[theSoundNum], SoundThread.COMMAND_PLAY);
	}
	
	/**
	 * Runs once resources are in. mResLoaded must be set before ResizeComponents runs; otherwise
	 * the layout call would size the removed loading screen instead of the sidebar and board.
	 */
	public void ResourcesLoaded()
	{
		mWidgetManager.RemoveWidget(mLoadingScreen);
		mSidebar = new Sidebar(this);
		mWidgetManager.AddWidget(mSidebar);
		
		int aX = 11;
		int aWidth = 42;
		int aHeight = 16;
        int aY = 317;
		// Slots 0-2 hold the normal, over and down faces for sound on. Slots 3-5 hold the same for
		// sound off, cut from the sound-off image.
		mSoundButton = AddButton(1, aX, aY, aWidth, aHeight);
		mSoundButton.mButtonImage = mSoundButtonImages[0] = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SIDEBAR], aX, aY, aWidth, aHeight, null);
		mSoundButton.mOverImage = mSoundButtonImages[1] = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SIDEBAR], aX, aY, aWidth, aHeight, new HiliteFilter(1.3));
		mSoundButton.mDownImage = mSoundButtonImages[2] = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SIDEBAR], aX, aY, aWidth, aHeight, new HiliteFilter(1.5));

		// Images for the sound button while sound is off
		mSoundButtonImages[3] = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SOUND_OFF], 0, 0, aWidth, aHeight, null);
		mSoundButtonImages[4] = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SOUND_OFF], 0, 0, aWidth, aHeight, new HiliteFilter(1.3));
		mSoundButtonImages[5] = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SOUND_OFF], 0, 0, aWidth, aHeight, new HiliteFilter(1.5));

		
		// Button id 2 reopens the instructions.
		AddButton(2, 67, 318, 39, 17);

		// Button id 0 goes through ConfirmNewGame.
		AddButton(0, 25, 126, 72, 20);
		
		aY=170;
		aWidth=32;
		aHeight=32;

		// Skill icons come from the skill image in 32-pixel tiles at x 0, 32 and 64. The down face
		// is the background under each button.
		mSkillButton1 = AddButton(10, 10, aY, aWidth, aHeight);
		mSkillButton1.mButtonImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SKILL_OFF], 0, 0, aWidth, aHeight, null);
		mSkillButton1.mOverImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SKILL_OFF], 0, 0, aWidth, aHeight, new HiliteFilter(1.5));
		mSkillButton1.mDownImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SIDEBAR], 10, aY, aWidth, aHeight, null);

		mSkillButton2 = AddButton(11, 42, aY, aWidth, aHeight);
		mSkillButton2.mButtonImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SKILL_OFF], 32, 0, aWidth, aHeight, null);
		mSkillButton2.mOverImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SKILL_OFF], 32, 0, aWidth, aHeight, new HiliteFilter(1.5));
		mSkillButton2.mDownImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SIDEBAR], 42, aY, aWidth, aHeight, null);

		mSkillButton3 = AddButton(12, 74, aY, aWidth, aHeight);
		mSkillButton3.mButtonImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SKILL_OFF], 64, 0, aWidth, aHeight, null);
		mSkillButton3.mOverImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SKILL_OFF], 64, 0, aWidth, aHeight, new HiliteFilter(1.5));
		mSkillButton3.mDownImage = mRes.CopyAndFilter(mRes.mImages[Res.IMAGE_SIDEBAR], 74, aY, aWidth, aHeight, null);

		ShowInstructions();
		mResLoaded = true;
		ResizeComponents();
		mWidgetManager.MarkAllDirty();
		mLastAdTime = System.currentTimeMillis();
		
		mSoundThread.PushCommand(mRes.mSounds[Res.SOUND_WATER_LOOP], SoundThread.COMMAND_LOOP);
	}

	/**
	 * Does nothing without a board. Otherwise it pauses the board and shows the level-complete
	 * panel with a continue button of id 30, which ButtonDepress answers with NewLevel. The exit
	 * sound is skipped while mPointsAwarded is set.
	 */
	public void DoNextLevel()
	{
		if(mBoard != null)
		{
			mBoard.mPaused = true;

			mState = STATE_NEXT_LEVEL;

			if (!mPointsAwarded)
				PlaySound(Res.SOUND_EXIT_LEVEL);
			mNextLevelWidget = new NextLevelWidget(this);
			mWidgetManager.AddWidget(mNextLevelWidget);
			mNextLevelWidget.Resize(118, 85, 322, 116); 
			mNextLevelButton = new OutlineButtonWidget(mWidgetManager, 30, this);
			mWidgetManager.AddWidget(mNextLevelButton);
			mNextLevelButton.mLabel =  "Click Here to Continue";
			mNextLevelButton.mFont = new Font("SansSerif", Font.BOLD, 12);
			mNextLevelButton.mDoFinger = true;
			mNextLevelButton.Resize(153, 225, 263, 20);
		}
	}
	
	/**
	 * Handles every click by id. Sidebar buttons use 0 to 2 and 10 to 12; the overlay buttons
	 * built here use 22, 23, 30, 44 and 45.
	 */
	public void ButtonDepress(int id)
	{
		switch (id)
		{
			case 0:
				ConfirmNewGame();
				break;
				
			case 1:
				// Swaps all three faces to the matching set in mSoundButtonImages and repaints the
				// sidebar behind the button.
				mSoundOn = !mSoundOn;

				if (mSoundOn)
				{
					mSoundButton.mButtonImage = mSoundButtonImages[0];
					mSoundButton.mOverImage = mSoundButtonImages[1];
					mSoundButton.mDownImage = mSoundButtonImages[2];
					mSoundButton.MarkDirty();
					mSidebar.MarkDirty();
					// The water loop is looped when sound goes on and stopped when it goes off. ShowAd
					// and KillAd do the same.
					mSoundThread.PushCommand(mRes.mSounds[Res.SOUND_WATER_LOOP], SoundThread.COMMAND_LOOP);
				}
				else
				{
					mSoundButton.mButtonImage = mSoundButtonImages[3];
					mSoundButton.mOverImage = mSoundButtonImages[4];
					mSoundButton.mDownImage = mSoundButtonImages[5];
					mSoundButton.MarkDirty();
					mSidebar.MarkDirty();
					mSoundThread.PushCommand(mRes.mSounds[Res.SOUND_WATER_LOOP], SoundThread.COMMAND_STOP);
				}
				break;
				
			case 2:
				ShowInstructions();
				break;
				
			case 3:
				if (mBoard!=null)
				{
					KillGameOver();
					mWidgetManager.SetFocus(mBoard);
					mBoard.MarkDirty();
				}
				break;
				
			case 4:
				if (mBoard!=null)
				{
					KillGameOver();
					mState = STATE_PLAYING;
					mWidgetManager.SetFocus(mBoard);
					mBoard.MarkDirty();
				}
				break;
				
			// Each skill button ignores a click on the level already chosen.
			case 10:
				if(mSkillLevel != 1)
					ConfirmSkillChange(1);
				break;
				
			case 11:
				if(mSkillLevel != 2)
					ConfirmSkillChange(2);
				break;
				
			case 12:
				if(mSkillLevel != 3)
					ConfirmSkillChange(3);
				break;

			case 20:
				switch (mDialogType)
				{
					// The dialog goes first, as KillDialog unpauses the board and the new game
					// may open the ad over a paused one.
					case DIALOG_NEW_GAME:
					case DIALOG_GAME_OVER:
						KillDialog();
						NewGame();
						break;
					case DIALOG_SKILL_CHANGE:
						KillDialog();
						SetSkillLevel(mNextSkillLevel);
						break;
					default:
						KillDialog();					
						break;
				}
				break;
			case 21:
				switch (mDialogType)
				{
					default:
						KillDialog();
						break;
				}
				break;

			case 22:
				// A game is created only on first start. Otherwise this button goes back to the
				// state that the instructions interrupted, and the board stays paused under the
				// level-complete or game-over panel or a dialog.
				if (mBoard == null)
					NewGame();
				else
					mState = mLastState;

				KillInstructions();
				if (mState != STATE_PLAYING || mDialogWidget != null)
					mBoard.mPaused = true;
			break;
			
			// Play-again from the game-over panel starts a new game without asking.
			case 23:
				NewGame();
			break;
			
			case 24:
				mState = STATE_PLAYING;
				mWidgetManager.SetFocus(mBoard); 
				KillGameOver();
				ResizeComponents();  
			break;

			case 25:
				mState = STATE_PLAYING;
				mWidgetManager.SetFocus(mBoard); 
				KillGameOver();
				ResizeComponents();  
			break;
			
			// Continue on the level-complete panel builds the next level and keeps score and
			// lives.
			case 30: // Next Level
				KillNextLevel();
				NewLevel();
			break;

				case 32:
					NewGame();
				break;

			case 33:
				mBoard.mState = 0;
				break;

			case 44: 
			{
				try 
				{
					// The link target comes from the adUrl applet parameter, with a built-in
					// default when that parameter is absent. Any failure to open it is printed,
					// and the ad closes either way.
					String aString = getParameter("adUrl");					
					if(aString == null)
						aString = "http://www.publisher.example/velsalia.php";

						getAppletContext().showDocument(new URL(aString), "_blank");
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}

				KillAd();
				break;
			}

			// Closing the ad goes through KillAd, which also starts a new game.
			case 45: 
			{
				KillAd();
				break;
			}				
		}				
	} 
	/**
	 * KillInstructions unpauses the board, so the pause must follow it. mLastState is saved only
	 * when coming from another state, so pressing the instructions button while they are open
	 * keeps the state they first interrupted: playing, then instructions twice, leaves mLastState
	 * at STATE_PLAYING.
	 */
	void ShowInstructions()
	{
		KillInstructions();
		if (mBoard!=null)
			mBoard.mPaused = true;
		if (mState != STATE_INSTRUCTIONS)
			mLastState = mState;
  		mState = STATE_INSTRUCTIONS;
		
		mInstructionWidget = new InstructionWidget(this);
		mWidgetManager.AddWidget(mInstructionWidget);
		mInstructionWidget.Resize(116, 0, 334, 340); 
		mInstructionButton = new OutlineButtonWidget(mWidgetManager, 22, this);
		mWidgetManager.AddWidget(mInstructionButton);

		// The label follows what case 22 does: start the first game when there is no board, or
		// return when there is one.
		if (mBoard==null)
			mInstructionButton.mLabel =  mLanguage.mStartButton;
		else
			mInstructionButton.mLabel =  mLanguage.mStartButton2;

		mInstructionButton.mFont = new Font("SansSerif", Font.BOLD, 12);
		mInstructionButton.mDoFinger = true;
		mInstructionButton.Resize(149, 307, 273, 20);
	}
	
	/**
	 * Takes one of three paths. With no skill set yet, it goes through SetSkillLevel(1), which
	 * calls back here. When the board was moved on and ads are on, it clears mMoved and shows the
	 * ad instead; the ad's teardown then calls back here with mMoved false. Otherwise it resets
	 * the run and replaces the board.
	 */
	void NewGame()
	{
		if (mSkillLevel == 0)
		{
			SetSkillLevel(1);
		}
		else if (mMoved && mShowAds)
		{
				mMoved = false;
				ShowAd();
		}
		else
		{
			// A new game resets score, kill count, level and the moved flag, and it gives 3 lives
			// below.
			mPoints = 0;
			mTotalPiratesKilled=0;
			mMoved = false;
			mGameStart = System.currentTimeMillis();
			mLevelNum = 1;
			mNewGameCount++;
			
			KillInstructions();
			KillGameOver();
			KillNextLevel();
			mState = STATE_PLAYING;

			// The old board is removed before the new one is added, so it does not stay in the
			// widget manager.
			if(mBoard!=null)
				mWidgetManager.RemoveWidget(mBoard);
			mBoard = new Board(this);

			mWidgetManager.AddWidget(mBoard);
			
			mWidgetManager.SetFocus(mBoard);
			mLives=3;
			ResizeComponents(); 
		}
	}
	
	public void	ButtonDownTick(int id)
	{
		
	}

	
	/**
	 * Order matters: mRes must exist before it is handed to mResLoader, the resource base and the
	 * loading animation. The sound thread is made before loading starts, because ResourcesLoaded
	 * pushes commands to it.
	 */
	public void init()
    {  
		super.init();

		mLanguage = new English();
		mRes = new Res(this);

		mResLoader = mRes;

		String aResBase = getParameter("resbase");
			
		if(aResBase!=null) 
			mRes.SetResourceBase(aResBase); 
		
		try
		{
			// A missing or non-numeric parameter throws and leaves ads on. Any number other than
			// 10 also leaves them on.
			mShowAds = (new Integer(getParameter("showAds")).intValue() != 10); 
		}
		catch(Exception e)
		{
			mShowAds = true; 
		}

		mSoundThread = new SoundThread();
		
		mLoadingScreen = new LoadingScreen(this);
		mWidgetManager.AddWidget(mLoadingScreen);

		mPopcapAnim = new PopcapAnim(this, "Now Loading SEVEN SEAS... Please wait...");
		mPopcapAnim.mRes = mRes;
		mPopcapAnim.GetImages();

		mRes.Start();
		StartThread();
	} 
	
	/**
	 * KillAd runs first; it clears any ad panel and starts a fresh game, which is then paused
	 * under the ad. The water loop that KillAd restarts is stopped again straight after.
	 */
	void ShowAd()
	{
		KillAd();
		mSoundThread.PushCommand(mRes.mSounds[Res.SOUND_WATER_LOOP], SoundThread.COMMAND_STOP);

		if (mBoard != null)
			mBoard.mPaused = true;

		mState = STATE_AD;

		mAdWidget = new AdWidget(this);
		mWidgetManager.AddWidget(mAdWidget);
		mAdWidget.Resize(0, 0, 452, 340); 
		mAdButton = new OutlineButtonWidget(mWidgetManager, 44, this);
		mWidgetManager.AddWidget(mAdButton);
		mAdButton2 = new OutlineButtonWidget(mWidgetManager, 45, this);
		mWidgetManager.AddWidget(mAdButton2);
		mAdButton.mLabel =  "DOWNLOAD FREE TRIAL NOW!";
		mAdButton2.mLabel =  "RETURN TO WEB GAME";
		mAdButton.mFont = new Font("SansSerif", Font.BOLD, 12);
		mAdButton.mDoFinger = true;
		mAdButton.Resize(20, 307, 191, 20);
		mAdButton2.mFont = new Font("SansSerif", Font.BOLD, 12);
		mAdButton2.mDoFinger = true;
		mAdButton2.Resize(241, 307, 191, 20);
	}
	/**
	 * Unlike NewGame, it keeps points, lives and the kill count. It only raises mLevelNum, for
	 * example from 2 to 3, before building a fresh board.
	 */
	void NewLevel()
	{
		KillInstructions();
		KillGameOver();
		KillNextLevel();
		mState = STATE_PLAYING;
		mLevelNum++;
		if (mBoard!=null)
			mWidgetManager.RemoveWidget(mBoard);

		mBoard = null;
		mBoard = new Board(this); 
		mWidgetManager.AddWidget(mBoard);
		mWidgetManager.SetFocus(mBoard);
		
		ResizeComponents();
	}

	/**
	 * Uses the same rule as ConfirmSkillChange. During play, with a moved board or none, it asks
	 * first with a DIALOG_NEW_GAME dialog; otherwise it starts a game at once. The board is paused
	 * in both cases.
	 */
	public void ConfirmNewGame()
	{
		if(mBoard != null)
			mBoard.mPaused = true;

		if ((mState == STATE_PLAYING) && ((mBoard==null) || (mMoved)))
		{
			String[] aMessageLines = new String[2];
			aMessageLines[0] = mLanguage.mNewGameDialogLine1;
			aMessageLines[1] = mLanguage.mNewGameDialogLine2;  

			DoDialog(mLanguage.mNewGameDialogTitle, aMessageLines, null, 1);  
			mDialogType = DIALOG_NEW_GAME; 
		} 

		else 
		{
			NewGame();
		}
	}
}
