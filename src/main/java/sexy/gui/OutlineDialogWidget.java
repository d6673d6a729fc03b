package sexy.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A box with a header, some lines of text and either one button with the given label (id 20)
 * or, when that label is null, Yes (id 20) and No (id 21). The buttons are put into the manager
 * above the dialog once it is added, and taken out when it is removed.
 */
public class OutlineDialogWidget extends Widget
{
	static final int LINE_HEIGHT = 18;
	static final int BUTTON_HEIGHT = 20;

	public int					mId;
	public int					mPreferredHeight;
	public String				mHeader;
	public String[]				mLines;
	public OutlineButtonWidget	mYesButton;
	public OutlineButtonWidget	mNoButton;

	public OutlineDialogWidget(WidgetManager theWidgetManager, ButtonListener theButtonListener, String theHeader, String[] theLines, String theButtonLabel, int theId)
	{
		super(theWidgetManager);
		mId = theId;
		mHeader = theHeader;
		mLines = theLines;

		if (theButtonLabel == null)
		{
			mYesButton = NewButton(theButtonListener, 20, "Yes");
			mNoButton = NewButton(theButtonListener, 21, "No");
		}
		else
			mYesButton = NewButton(theButtonListener, 20, theButtonLabel);

		// A margin, the header, the lines, a gap, the buttons and a margin
		mPreferredHeight = 10 + LINE_HEIGHT*(mLines.length+1) + 10 + BUTTON_HEIGHT + 10;
	}

	OutlineButtonWidget NewButton(ButtonListener theButtonListener, int theId, String theLabel)
	{
		OutlineButtonWidget aButton = new OutlineButtonWidget(mWidgetManager, theId, theButtonListener);
		aButton.mLabel = theLabel;
		aButton.mFont = new Font("SansSerif", Font.BOLD, 12);
		aButton.mDoFinger = true;
		return aButton;
	}

	public void Resize(int theX, int theY, int theWidth, int theHeight)
	{
		super.Resize(theX, theY, theWidth, theHeight);

		int aButtonY = theY + theHeight - 10 - BUTTON_HEIGHT;
		if (mNoButton == null)
			mYesButton.Resize(theX + (theWidth-120)/2, aButtonY, 120, BUTTON_HEIGHT);
		else
		{
			mYesButton.Resize(theX + theWidth/2 - 90, aButtonY, 80, BUTTON_HEIGHT);
			mNoButton.Resize(theX + theWidth/2 + 10, aButtonY, 80, BUTTON_HEIGHT);
		}
	}

	public void AddedToManager(WidgetManager theWidgetManager)
	{
		theWidgetManager.AddWidget(mYesButton);
		if (mNoButton != null)
			theWidgetManager.AddWidget(mNoButton);
	}

	public void RemovedFromManager(WidgetManager theWidgetManager)
	{
		theWidgetManager.RemoveWidget(mYesButton);
		if (mNoButton != null)
			theWidgetManager.RemoveWidget(mNoButton);
	}

	public void Draw(Graphics g)
	{
		g.setColor(new Color(0,32,96));
		g.fillRect(0, 0, mWidth, mHeight);
		g.setColor(Color.yellow);
		g.drawRect(0, 0, mWidth-1, mHeight-1);
		g.drawRect(2, 2, mWidth-5, mHeight-5);

		g.setFont(new Font("SansSerif", Font.BOLD, 14));
		FontMetrics fm = g.getFontMetrics();
		g.drawString(mHeader, (mWidth-fm.stringWidth(mHeader))/2, 10+LINE_HEIGHT-4);

		g.setColor(Color.white);
		g.setFont(new Font("SansSerif", Font.PLAIN, 12));
		fm = g.getFontMetrics();
		for (int i=0; i<mLines.length; i++)
			g.drawString(mLines[i], (mWidth-fm.stringWidth(mLines[i]))/2, 10+LINE_HEIGHT*(i+2)-4);
	}
}
