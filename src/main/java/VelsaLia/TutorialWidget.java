/*
 * Tutorial board carrying a fixed script that gives each stage a move code and three lines of help
 * text. The constructor fills four arrays of 43 entries each, so index i of mLegalMove, mText1,
 * mText2 and mText3 describes the same stage. mTutorialStage starts at 0, the first entry of each.
 */
package VelsaLia;

import java.awt.Image;

public class TutorialWidget extends Board
{
	int mTutorialStage;
	Image mHelpBkgImage;						
	
	/**
	 * Move codes stored in mLegalMove: four directions, a wait, MOVE_NONE for stages with no move
	 * listed, and MOVE_FINAL, which appears only as the last entry.
	 */
	static final int MOVE_UP = 0;
	static final int MOVE_LEFT = 1;
	static final int MOVE_RIGHT = 2;
	static final int MOVE_DOWN = 3;
	static final int MOVE_WAIT = 4;
	static final int MOVE_NONE = 5;
	static final int MOVE_FINAL = 6;
	
	/**
	 * One move code per stage. Entries repeat when the same direction is listed for several
	 * stages, e.g. entries 5 and 6 are both MOVE_UP.
	 */
	int[] mLegalMove;
	
	/**
	 * Three text lines per stage. Where a message fits in fewer lines, the later arrays hold empty
	 * strings, e.g. entry 21 has text only in mText1.
	 */
	String[] mText1;
	String[] mText2;
	String[] mText3;
	
	public TutorialWidget(SS theApplet)
	{
		super(theApplet);
		
		// Entries line up with the text: entry 1 is MOVE_UP beside the text asking for a move
		// North, entry 15 is MOVE_WAIT beside the text about passing a turn, and entry 42 is
		// MOVE_FINAL.
		mLegalMove = new int[]{MOVE_NONE, MOVE_UP, MOVE_NONE, MOVE_UP, MOVE_NONE, MOVE_UP, MOVE_UP, MOVE_LEFT, MOVE_LEFT, MOVE_LEFT,
				MOVE_NONE, MOVE_NONE, MOVE_NONE, MOVE_NONE, MOVE_NONE, MOVE_WAIT, MOVE_LEFT, MOVE_LEFT, MOVE_LEFT,
				MOVE_UP, MOVE_UP, MOVE_UP, MOVE_NONE, MOVE_NONE, MOVE_NONE, MOVE_NONE, MOVE_LEFT, MOVE_WAIT, MOVE_LEFT, MOVE_LEFT, MOVE_LEFT,
				MOVE_UP, MOVE_UP, MOVE_UP, MOVE_NONE, MOVE_NONE, MOVE_NONE, MOVE_NONE, MOVE_NONE,
				MOVE_NONE, MOVE_NONE, MOVE_NONE, MOVE_FINAL};
				
		// Several stages repeat identical text, e.g. entries 5 through 8. The message stays the
		// same while the move codes for those stages change from MOVE_UP to MOVE_LEFT.
		mText1 = new String[]{
			"The goal of Mummy Maze is to get your",
			"Move your explorer with the arrow keys, or",
			"Notice that the Mummy moved after you! In",
			"You have to use the maze walls to trap and",
			"Notice the Mummy couldn't move! It always",
			"Now proceed all the way North then West to",
			"Now proceed all the way North then West to",
			"Now proceed all the way North then West to",
			"Now proceed all the way North then West to",
			"Luckily for you, the Mummy is still trapped",
			"Very good! You escaped the maze! Each",
			"If you solve the 15th maze, you'll grab the",
			"Now let's try a slightly trickier maze.  Here",
			"This maze doesn't offer very much cover.",
			"The solution is not to move at all, but to",
			"You can wait by pressing the SPACE bar, or",
			"The Mummy has trapped himself in the nook",
			"The Mummy has trapped himself in the nook",
			"The Mummy has trapped himself in the nook",
			"The Mummy has trapped himself in the nook",
			"The Mummy has trapped himself in the nook",
			"Yikes! This could be close!",
			"Whew! You made it! Remember as you play",
			"For the third and final part of the tutorial,",
			"The Mummy will always try to move closer",
			"Here, for instance, you can see that if the",
			"But he's not that bright.  Move West now and",
			"Now, be careful! If you move West again, the",
			"Good job! Now, as before, head West to the",
			"Good job! Now, as before, head West to the",
			"Good job! Now, as before, head West to the",
			"Good job! Now, as before, head West to the",
			"Good job! Now, as before, head West to the",
			"Good job! Now, as before, head West to the",
			"Another close call! As you play, you'll get",
			"A few final things to remember...",
			"Undo Move takes back your last action.",
			"Reset Maze does just that, restarting the",
			"Your score in each maze is determined by",
			"Every time you play, you'll get a new",
			"Play at difficulty levels 2 and 3 when you're",
			"There are 6 pyramids in all, with many hidden",
			"That's it! Click on the button below to"
			};
			
		// Each line continues the mText1 sentence at the same index, so a stage's message reads
		// across mText1, mText2 and mText3 in that order.
		mText2 = new String[]{
			"Explorer to the exit of each maze without",		
			"by clicking on a square next to him. Move",
			"the darkness of the pyramid, he can move",
			"confuse the Mummy if you want to escape.",
			"tries to take a direct path to you. But the",
			"the exit of the maze. Watch the Mummy's",
			"the exit of the maze. Watch the Mummy's",
			"the exit of the maze. Watch the Mummy's",
			"the exit of the maze. Watch the Mummy's",
			"by walls. Remember, it's not very smart, and",
			"pyramid has 15 chambers. The final one",
			"treasure and head to the next pyramid! Each",
			"you'll learn that sometimes the best move",
			"Any move you make will bring the Mummy",
			"pass your turn instead. The Mummy then",
			"by clicking right on your Explorer. Go ahead",
			"to your North. Now head West to the wall,",
			"to your North. Now head West to the wall,",
			"to your North. Now head West to the wall,",
			"to your North. Now head West to the wall,",
			"to your North. Now head West to the wall,",
			"",
			"that you can pass your turn and just let the",
			"we'll see how you can use the Mummy's",
			"to you horizontally before he moves in the",
			"Mummy moved South two squares, you'd be",
			"see what the Mummy does.",
			"Mummy will get you for sure. But if you wait",
			"wall then dash North to the exit!",
			"wall then dash North to the exit!",
			"wall then dash North to the exit!",
			"wall then dash North to the exit!",
			"wall then dash North to the exit!",
			"wall then dash North to the exit!",
			"better at judging the distance between you",
			"You can use the Reset Maze and Undo Move",
			"Clicking it multiple times will step you back",
			"maze with you and the Mummy in your",
			"the maze's difficulty, and the amount of",
			"pyramid with new mazes to solve.",
			"ready for a real challenge!",
			"surprises and treasures. See if you can",
			"start a new game of Mummy Maze!"			
			};
		// Closing lines of each message; many entries here are empty because the sentence already
		// ended in mText2.
		mText3 = new String[]{
			"being caught by the Mummy.",
			"the explorer North now.",
			"twice as fast as you. Careful!",
			"Move North again now.",
			"wall to your left blocked it.",
			"movement as it tries to get to you.",
			"movement as it tries to get to you.",
			"movement as it tries to get to you.",
			"movement as it tries to get to you.",
			"always takes a straight line route to you.",
			"one contains an ancient treasure!",
			"pyramid is harder than the last.",
			"is no move at all.",
			"straight to you with no escape.",
			"moves as normal.",
			"and pass your turn now.",
			"then North to escape the maze.",
			"then North to escape the maze.",
			"then North to escape the maze.",
			"then North to escape the maze.",
			"then North to escape the maze.",
			"",
			"Mummy move.",
			"bizarre brain to your advantage.",
			"vertical direction.",
			"trapped for sure.",
			"",
			"instead, he'll trap himself. Wait now...",
			"",
			"",
			"",
			"",
			"",
			"",
			"and the Mummy.",
			"buttons at any time.",
			"to the start of the level.",
			"original positions.",
			"time you take to solve it.",
			"",
			"",
			"conquer them all!",
			""
			};
			
		// Stage 0 points at the first entry of each array, whose move code is MOVE_NONE; the
		// inherited mState is also set to 0.
		mTutorialStage = 0;
		mState = 0;
	}		
}
