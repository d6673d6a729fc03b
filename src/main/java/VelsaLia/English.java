/*
 * Fills every string in Language with English text in the constructor: the loading message, start
 * and tutorial button labels, the titles and two-line bodies of four confirmation dialogs, and all
 * 18 rank names.
 */
package VelsaLia;

public class English
	extends Language
{
	public English()
	{
		mWelcome						="Loading Seven Seas...";
		mTutorialButton					="Click Here to Play the Tutorial";
		mTutorialButton2				="Click Here to Restart the Tutorial";
		mStartButton					="Click Here or Choose a Difficulty Level to Begin";
		mStartButton2					="Click Here to Continue";

		mNewGameDialogTitle				="New Game";
		mNewGameDialogLine1				="Are you sure you want to end";
		mNewGameDialogLine2				="the current game?";
		mNewSkillDialogTitle			="Changing Skill Level";
		mNewSkillDialogLine1			="You must start a new game to";
		mNewSkillDialogLine2			="change the skill level. Ok?";
		mNewTutorialDialogTitle			="New Tutorial";
		mNewTutorialDialogLine1			="Entering the tutorial will quit";
		mNewTutorialDialogLine2			="the current game. Are you sure?";
		mRestartTutorialDialogTitle		="Restart Tutorial";
		mRestartTutorialDialogLine1		="This will restart the current";
		mRestartTutorialDialogLine2		="tutorial. Are you sure?";

		// Ranks run from lowest at index 0 to highest at 17; GameOverWidget and NextLevelWidget
		// spell out their own rank strings instead of reading this array, so a renamed rank must
		// also be changed there.
		mRankNames[0]	="Landlubber";
		mRankNames[1]	="Wharf Rat";
		mRankNames[2]	="Bilge Dog";
		mRankNames[3]	="Swabbie";
		mRankNames[4]	="Cabin Boy";
		mRankNames[5]	="Sailor";
		mRankNames[6]	="Gunner";
		mRankNames[7]	="Helmsman";
		mRankNames[8]	="Mate";
		mRankNames[9]	="First Mate";
		mRankNames[10]	="Lieutenant";
		mRankNames[11]	="Captain";
		mRankNames[12]	="Pirate Hunter";
		mRankNames[13]	="Pirate Scourge";
		mRankNames[14]	="Admiral";
		mRankNames[15]	="Grand Admiral";
		mRankNames[16]	="Master of the Seas";
		mRankNames[17]	="King Neptune";
	}
}
