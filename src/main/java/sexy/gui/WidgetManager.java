package sexy.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Keeps the widgets of one component in drawing order (the last one is on top), updates them,
 * draws them through a back buffer and hands them the component's mouse and key input.
 */
@SuppressWarnings({"unchecked"})
public class WidgetManager
{
	public SexyApplet	mApplet;
	public Component	mComponent;
	public Vector		mWidgets = new Vector();
	public int			mWidth, mHeight;

	Widget				mFocusWidget;
	Widget				mOverWidget;
	Widget				mDownWidget;
	Image				mImage;

	public WidgetManager(SexyApplet theApplet, Component theComponent)
	{
		mApplet = theApplet;
		mComponent = theComponent;
	}

	public void AddWidget(Widget theWidget)
	{
		if (mWidgets.contains(theWidget))
			return;
		mWidgets.addElement(theWidget);
		theWidget.AddedToManager(this);
		theWidget.MarkDirty();
	}

	public void RemoveWidget(Widget theWidget)
	{
		if (!mWidgets.removeElement(theWidget))
			return;

		// The pointer leaves it and a press on it is let go, as when the focus is lost.
		if (mFocusWidget == theWidget)
			mFocusWidget = null;
		if (mOverWidget == theWidget)
			SetOverWidget(null);
		if (mDownWidget == theWidget)
		{
			mDownWidget = null;
			theWidget.MouseUp(-1, -1);
		}

		theWidget.RemovedFromManager(this);
		// What lay beneath it has to be drawn again, and where nothing lies the buffer is cleared.
		if (mImage != null)
		{
			Graphics g = mImage.getGraphics();
			g.setColor(Color.black);
			g.fillRect(theWidget.mX, theWidget.mY, theWidget.mWidth, theWidget.mHeight);
			g.dispose();
		}
		MarkAllDirty();
	}

	public void SetFocus(Widget theWidget)
	{
		mFocusWidget = theWidget;
	}

	/// UpdateFrame
	/// Updates every widget once. An Update may add or remove widgets, so the pass walks a copy
	/// and skips those that were removed meanwhile.
	public void UpdateFrame()
	{
		Object[] aWidgets = mWidgets.toArray();
		for (int i=0; i<aWidgets.length; i++)
		{
			Widget aWidget = (Widget) aWidgets[i];
			if (mWidgets.contains(aWidget))
				aWidget.Update();
		}
	}

	public void MarkAllDirty()
	{
		for (int i=0; i<mWidgets.size(); i++)
			((Widget) mWidgets.elementAt(i)).MarkDirty();
	}

	/// DrawScreen
	/// When any widget is dirty, draws them all, bottom to top, into the back buffer and copies
	/// it to the component.
	public void DrawScreen()
	{
		boolean isDirty = false;
		for (int i=0; i<mWidgets.size(); i++)
			isDirty |= ((Widget) mWidgets.elementAt(i)).mDirty;
		if (!isDirty)
			return;

		Graphics g = mComponent.getGraphics();
		if (g != null)
		{
			Draw(g);
			g.dispose();
		}
	}

	/// Draw
	/// Draws the whole picture to g.
	public void Draw(Graphics g)
	{
		if (mImage == null)
		{
			if ((mWidth <= 0) || (mHeight <= 0))
				return;
			mImage = mApplet.createImage(mWidth, mHeight);
			if (mImage == null)
				return;
		}

		Graphics aBufferGraphics = mImage.getGraphics();
		for (int i=0; i<mWidgets.size(); i++)
		{
			Widget aWidget = (Widget) mWidgets.elementAt(i);
			aWidget.mDirty = false;
			// Each widget gets a Graphics of its own, translated and clipped to it, since some
			// dispose the one they are given.
			Graphics aWidgetGraphics = aBufferGraphics.create(aWidget.mX, aWidget.mY, aWidget.mWidth, aWidget.mHeight);
			aWidget.Draw(aWidgetGraphics);
			aWidgetGraphics.dispose();
		}
		aBufferGraphics.dispose();

		g.drawImage(mImage, 0, 0, null);
	}

	public void Resize(int theWidth, int theHeight)
	{
		mWidth = theWidth;
		mHeight = theHeight;
		FreeResources();
	}

	/// GetWidgetAt
	/// Returns the topmost widget under the point, or null.
	Widget GetWidgetAt(int x, int y)
	{
		for (int i=mWidgets.size()-1; i>=0; i--)
		{
			Widget aWidget = (Widget) mWidgets.elementAt(i);
			if ((x >= aWidget.mX) && (y >= aWidget.mY) && (x < aWidget.mX+aWidget.mWidth) && (y < aWidget.mY+aWidget.mHeight))
				return aWidget;
		}
		return null;
	}

	void SetOverWidget(Widget theWidget)
	{
		if (theWidget == mOverWidget)
			return;
		Widget anOldWidget = mOverWidget;
		mOverWidget = theWidget;
		if (anOldWidget != null)
			anOldWidget.MouseLeave();
		if (theWidget != null)
			theWidget.MouseEnter();
	}

	public boolean mouseMove(int x, int y)
	{
		Widget aWidget = GetWidgetAt(x, y);
		SetOverWidget(aWidget);
		if (aWidget != null)
			aWidget.MouseMove(x-aWidget.mX, y-aWidget.mY);
		return true;
	}

	/// mouseDrag
	/// While a button is held, the pressed widget gets the moves and counts as the only one the
	/// pointer can be over.
	public boolean mouseDrag(int x, int y)
	{
		Widget aWidget = mDownWidget;
		if (aWidget == null)
			return mouseMove(x, y);

		if (GetWidgetAt(x, y) == aWidget)
			SetOverWidget(aWidget);
		else
			SetOverWidget(null);
		aWidget.MouseMove(x-aWidget.mX, y-aWidget.mY);
		return true;
	}

	public boolean mouseDown(int x, int y, int theClickCount)
	{
		Widget aWidget = GetWidgetAt(x, y);
		SetOverWidget(aWidget);
		mDownWidget = aWidget;
		if (aWidget != null)
			aWidget.MouseDown(x-aWidget.mX, y-aWidget.mY, theClickCount);
		return true;
	}

	public boolean mouseUp(int x, int y)
	{
		Widget aWidget = mDownWidget;
		mDownWidget = null;
		if (aWidget != null)
			aWidget.MouseUp(x-aWidget.mX, y-aWidget.mY);
		SetOverWidget(GetWidgetAt(x, y));
		return true;
	}

	public boolean mouseExit(int x, int y)
	{
		SetOverWidget(null);
		return true;
	}

	public boolean keyDown(int theKey, boolean isShiftDown, boolean isControlDown)
	{
		if (mFocusWidget != null)
			mFocusWidget.KeyDown(theKey, isShiftDown, isControlDown);
		return true;
	}

	public void GotFocus()
	{
		MarkAllDirty();
	}

	/// LostFocus
	/// Lets go of a held press as a release away from the widget, so no button fires.
	public void LostFocus()
	{
		Widget aWidget = mDownWidget;
		mDownWidget = null;
		SetOverWidget(null);
		if (aWidget != null)
			aWidget.MouseUp(-1, -1);
	}

	public void FreeResources()
	{
		if (mImage != null)
			mImage.flush();
		mImage = null;
	}
}
