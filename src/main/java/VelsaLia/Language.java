/*
 * Holds the interface text that a language subclass such as English assigns in its constructor;
 * every string starts empty, while the 18 mRankNames slots stay null until filled.
 */
package VelsaLia;

public class Language
{
	String mWelcome						="";
	String	mTutorialButton				="";
	String	mTutorialButton2			="";
	String	mStartButton				="";
	String	mStartButton2				="";

	String mNewGameDialogTitle			="";
	String mNewGameDialogLine1			="";
	String mNewGameDialogLine2			="";
	String mNewSkillDialogTitle			="";
	String mNewSkillDialogLine1			="";
	String mNewSkillDialogLine2			="";
	String mNewTutorialDialogTitle		="";
	String mNewTutorialDialogLine1		="";
	String mNewTutorialDialogLine2		="";
	String mRestartTutorialDialogTitle	="";
	String mRestartTutorialDialogLine1	="";
	String mRestartTutorialDialogLine2	="";

	String	mRankNames[] = new String[18];
}
