package sexy.gui;

import java.awt.Graphics;

/**
 * A rectangle of the screen that its WidgetManager updates, draws and sends input to. Every
 * coordinate handed to a widget is its own, with (0,0) at its top-left corner.
 */
public class Widget
{
	public WidgetManager	mWidgetManager;
	public int				mX, mY, mWidth, mHeight;
	public boolean			mDirty = true;

	public Widget(WidgetManager theWidgetManager)
	{
		mWidgetManager = theWidgetManager;
	}

	public void Resize(int theX, int theY, int theWidth, int theHeight)
	{
		mX = theX;
		mY = theY;
		mWidth = theWidth;
		mHeight = theHeight;
		MarkDirty();
	}

	/// MarkDirty
	/// Asks for a redraw; the manager repaints the screen on its next draw pass.
	public void MarkDirty()
	{
		mDirty = true;
	}

	public void Update()
	{
	}

	public void Draw(Graphics g)
	{
	}

	public void AddedToManager(WidgetManager theWidgetManager)
	{
	}

	public void RemovedFromManager(WidgetManager theWidgetManager)
	{
	}

	/// MouseDown
	/// theClickCount is negative for a right click
	public void MouseDown(int x, int y, int theClickCount)
	{
	}

	public void MouseUp(int x, int y)
	{
	}

	public void MouseMove(int x, int y)
	{
	}

	public void MouseEnter()
	{
	}

	public void MouseLeave()
	{
	}

	public void KeyDown(int theKey, boolean isShiftDown, boolean isControlDown)
	{
	}
}
