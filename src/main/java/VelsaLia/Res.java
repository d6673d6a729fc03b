/*
 * Maps integer image and sound IDs to resource file names, where each ID constant is the index of
 * its file in mImageNames or mSoundNames. The public getters expose those arrays and the
 * optional-sound boundary. The constructor passes the SS application to the ResLoader superclass
 * and also keeps it in mApplet.
 */
package VelsaLia;

import sexy.res.ResLoader;

public class Res extends ResLoader
{
	  // Image IDs
	static final int IMAGE_SIDEBAR = 0;
	/**
	 * Image IDs run from 0 to 28 in the same order as the 29 entries of mImageNames, so inserting
	 * a file means shifting every later ID.
	 */
	static final int IMAGE_FRAME = 1;
	static final int IMAGE_SOUND_OFF = 2;
	static final int IMAGE_SKILL_OFF = 3;
	static final int IMAGE_SCORE_FONT = 4;
	static final int IMAGE_HUNTER = 5;
	static final int IMAGE_ISLAND1 = 6;
	static final int IMAGE_ISLAND2 = 7;
	static final int IMAGE_ARROW_UP = 8;
	static final int IMAGE_ARROW_UP_RIGHT = 9;
	static final int IMAGE_ARROW_RIGHT = 10;
	static final int IMAGE_CROSSHAIR = 11;
	static final int IMAGE_CANNON = 12;
	static final int IMAGE_SHADOW = 13;
	static final int IMAGE_PIRATE = 14;
	static final int IMAGE_RED_PIRATE = 15;
	static final int IMAGE_RUBBLE = 16;
	static final int IMAGE_EXPLODE = 17;
	static final int IMAGE_SPLASH = 18;
	static final int IMAGE_NEXT_LEVEL = 19; 
	static final int IMAGE_EYE_FLASH = 20;
	static final int IMAGE_LIFE_ICON = 21;
	static final int IMAGE_ENEMY_ARROWS = 22;
	static final int IMAGE_DEAD = 23;
	static final int IMAGE_MONSTER = 24;
	static final int IMAGE_WHIRL = 25;
	static final int IMAGE_AD_MAIN = 26;
	static final int IMAGE_AD_SCREEN1 = 27;
	static final int IMAGE_AD_SCREEN2 = 28;
	
	// Sound IDs
	static final int SOUND_BLANK = 0;
	/**
	 * Sound IDs 0 to 11 line up with the 12 entries of mSoundNames, for example SOUND_EXIT_LEVEL =
	 * 8 selects "victory.au".
	 */
	static final int SOUND_BUTTON = 1;
	static final int SOUND_MOVE = 2;
	static final int SOUND_CANNON = 3;
	static final int SOUND_EXPLODE = 4;
	static final int SOUND_WATER_LOOP = 5;
	static final int SOUND_DIRGE = 6;
	static final int SOUND_GAME_OVER = 7;
	static final int SOUND_EXIT_LEVEL = 8;
	static final int SOUND_BONUS = 9;
	static final int SOUND_MONSTER = 10;
	static final int SOUND_WHIRL = 11;
	/**
	 * Equals SOUND_DIRGE, so the IDs 6 to 11 (dirge.au through whirl.au) sit at or past this
	 * boundary.
	 */
	static final int OPTIONAL_SOUND_START = 6;
	
	// The relative path/filenames of all our resources
	  String[] mImageNames =
	  {
		"sidebar.gif",
		"frame.gif",
		"soundoff.gif",
		"skilloff.gif",
		"font.gif",
		"hunter.gif",
		"island1.gif",
		"island2.gif",
		"arrowup.gif",
		"arrowupright.gif",
		"arrowright.gif",
		"crosshair.gif",
		"cannon.gif",
		"shadow.gif",
		"pirate.gif",
		"redpirate.gif",
		"rubble.gif",
		"explode.gif",
		"splash.gif",
		"newlevel.gif",
		"eyeflash.gif",
		"lifeicon.gif",
		"enemyarrows.gif",
		"dead.gif",
		"monster.gif",
		"whirl.gif",
		"ad_main.gif",
		"ad_screen1.jpg",
		"ad_screen2.jpg"
	  };
	
	  String[] mSoundNames =
	  {
	    "blank.au",
	    "click.au",
	    "move.au",
	    "cannon.au",
	    "explode.au",
	    "waterloop.au",
	    "dirge.au",
	    "gameover.au",
	    "victory.au",
	    "bonus.au",
	    "monster.au",
	    "whirl.au"
	  };
	
	 SS mApplet; 
	 
	  public int GetOptionalSoundStart() {
	    return OPTIONAL_SOUND_START;
	  }

	  /**
	   * Returns the field itself, not a copy, so a caller that edits the array changes the names
	   * this instance reports.
	   */
	  public String [] GetSoundFileNames() {
	    return mSoundNames;
	  }

	  public String [] GetImageFileNames() {
	    return mImageNames;
	  }

	  
		public Res(SS theApp)
		{
			super(theApp);
			mApplet = theApp;
		}
	  
	
}
