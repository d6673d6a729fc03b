package sexy.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A button drawn from its face images. ButtonPress goes to the listener when it is pressed,
 * ButtonDepress when it is released over the button, and ButtonDownTick on each update while it
 * is held.
 */
public class ButtonWidget extends Widget
{
	public int				mId;
	public ButtonListener	mButtonListener;
	public Image			mButtonImage;
	public Image			mOverImage;
	public Image			mDownImage;
	public String			mLabel;
	public Font				mFont;
	/// Shows the hand cursor while the pointer is over it
	public boolean			mDoFinger;
	/// Rests on mDownImage, as the button of the active choice does
	public boolean			mInverted;
	public boolean			mIsOver;
	public boolean			mIsDown;

	public ButtonWidget(WidgetManager theWidgetManager, int theId, ButtonListener theButtonListener)
	{
		super(theWidgetManager);
		mId = theId;
		mButtonListener = theButtonListener;
	}

	public void Update()
	{
		if (mIsDown)
			mButtonListener.ButtonDownTick(mId);
	}

	public void Draw(Graphics g)
	{
		// A null face draws nothing, so what lies beneath shows through.
		Image anImage = mButtonImage;
		if ((mIsDown && mIsOver) || mInverted)
			anImage = mDownImage;
		else if (mIsOver)
			anImage = mOverImage;

		if (anImage != null)
			g.drawImage(anImage, 0, 0, null);

		if (mLabel != null)
			DrawLabel(g, Color.black);
	}

	/// DrawLabel
	/// Draws mLabel centred on the button in mFont.
	void DrawLabel(Graphics g, Color theColor)
	{
		if (mFont != null)
			g.setFont(mFont);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(theColor);
		g.drawString(mLabel, (mWidth-fm.stringWidth(mLabel))/2, (mHeight+fm.getAscent()-fm.getDescent())/2);
	}

	public void MouseEnter()
	{
		mIsOver = true;
		if (mDoFinger)
			mWidgetManager.mComponent.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		MarkDirty();
	}

	public void MouseLeave()
	{
		mIsOver = false;
		if (mDoFinger)
			mWidgetManager.mComponent.setCursor(Cursor.getDefaultCursor());
		MarkDirty();
	}

	public void MouseDown(int x, int y, int theClickCount)
	{
		mIsDown = true;
		MarkDirty();
		mButtonListener.ButtonPress(mId);
	}

	public void MouseUp(int x, int y)
	{
		boolean wasDown = mIsDown;
		mIsDown = false;
		MarkDirty();
		if (wasDown && (x >= 0) && (y >= 0) && (x < mWidth) && (y < mHeight))
			mButtonListener.ButtonDepress(mId);
	}
}
