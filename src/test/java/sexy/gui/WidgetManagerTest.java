/*
 * Checks the widget manager on its own, without the game, using a manager built with no owner and
 * a bare Canvas. The test class is itself the ButtonListener, and its callbacks and the logging
 * widgets all write to one mLog, so each test compares the exact order of events that the manager
 * delivered. Input is fed straight into the manager's mouse and key methods, and UpdateFrame runs
 * its update pass.
 */
package sexy.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.util.Vector;

import org.junit.Test;

/**
 * Buttons' press and release, the manager's hit-testing, focus and update pass, and the
 * highlight filter.
 */
public class WidgetManagerTest implements ButtonListener
{
	/**
	 * A fresh manager per test, since JUnit makes a new instance for each test method.
	 */
	WidgetManager	mManager = new WidgetManager(null, new Canvas());
	Vector<String>	mLog = new Vector<String>();

	public void ButtonPress(int theId)
	{
		mLog.add("press " + theId);
	}

	public void ButtonDepress(int theId)
	{
		mLog.add("depress " + theId);
	}

	public void ButtonDownTick(int theId)
	{
		mLog.add("tick " + theId);
	}

	/// A widget that logs what it is sent under its name
	Widget AddLoggingWidget(final String theName, int x, int y)
	{
		// Each logging widget covers 100x100 from (x,y).
		Widget aWidget = new Widget(mManager)
		{
			public void MouseDown(int x, int y, int theClickCount)
			{
				mLog.add(theName + " down " + x + "," + y + "," + theClickCount);
			}

			public void KeyDown(int theKey, boolean isShiftDown, boolean isControlDown)
			{
				mLog.add(theName + " key " + theKey);
			}

			public void Update()
			{
				mLog.add(theName + " update");
			}

			public void RemovedFromManager(WidgetManager theWidgetManager)
			{
				mLog.add(theName + " removed");
			}
		};
		aWidget.Resize(x, y, 100, 100);
		mManager.AddWidget(aWidget);
		return aWidget;
	}

	@Test
	public void testButtonPressAndRelease()
	{
		ButtonWidget aButton = new ButtonWidget(mManager, 7, this);
		aButton.Resize(10, 10, 20, 20);
		mManager.AddWidget(aButton);

		mManager.mouseDown(15, 15, 1);
		// While held, each frame sends a tick.
		mManager.UpdateFrame();
		mManager.mouseUp(16, 16);
		mManager.UpdateFrame();
		// Release over the button sends depress.
		assertEquals("[press 7, tick 7, depress 7]", mLog.toString());

		// Released away from it, or after losing the focus, it does not fire.
		mLog.clear();
		mManager.mouseDown(15, 15, 1);
		mManager.mouseDrag(50, 50);
		assertFalse(aButton.mIsOver);
		mManager.mouseUp(50, 50);
		mManager.mouseDown(15, 15, 1);
		mManager.LostFocus();
		assertFalse(aButton.mIsDown);
		mManager.mouseUp(15, 15);
		// Pressed elsewhere and released over it, it does not fire either.
		mManager.mouseDown(50, 50, 1);
		mManager.mouseUp(15, 15);
		// Only the two presses on the button are logged; no release counted as a click.
		assertEquals("[press 7, press 7]", mLog.toString());
	}

	@Test
	public void testHitTestingAndFocus()
	{
		Widget aLower = AddLoggingWidget("lower", 0, 0);
		AddLoggingWidget("upper", 50, 50);

		mManager.mouseDown(60, 60, 1);
		mManager.mouseDown(20, 70, -1);
		mManager.mouseDown(200, 200, 1);
		// Clicking lower did not give it the key focus, so 'a' goes nowhere.
		mManager.keyDown('a', false, false);
		mManager.SetFocus(aLower);
		mManager.keyDown('b', false, false);
		mManager.RemoveWidget(aLower);
		// Removing the focused widget drops the focus, so 'c' is not delivered.
		mManager.keyDown('c', false, false);
		// Upper was added last and wins at (60,60), receiving coordinates relative to its corner
		// (10,10); the click count -1 is passed through unchanged.
		assertEquals("[upper down 10,10,1, lower down 20,70,-1, lower key 98, lower removed]", mLog.toString());
	}

	@Test
	public void testUpdateWhileWidgetsChange()
	{
		// The first widget's update removes itself and adds another, as the loading screen does.
		Widget aFirst = new Widget(mManager)
		{
			public void Update()
			{
				mManager.RemoveWidget(this);
				AddLoggingWidget("added", 0, 0);
			}
		};
		mManager.AddWidget(aFirst);
		AddLoggingWidget("second", 0, 0);

		mManager.UpdateFrame();
		// The widget added during the pass is not updated until the next frame.
		assertEquals("[second update]", mLog.toString());
		mManager.UpdateFrame();
		// Added widgets go at the end and update after the existing ones.
		assertEquals("[second update, second update, added update]", mLog.toString());
	}

	@Test
	public void testHiliteFilterClamps()
	{
		// ×1.5: 200 clamps at 255 (0xFF), 100 becomes 150 (0x96), 50 becomes 75 (0x4B); alpha 0x80
		// is kept.
		assertEquals(0x80FF964B, new HiliteFilter(1.5).filterRGB(0, 0, 0x80C86432));
		// ×0.5: 200, 100 and 50 become 100 (0x64), 50 (0x32) and 25 (0x19).
		assertEquals(0xFF643219, new HiliteFilter(0.5).filterRGB(0, 0, 0xFFC86432));
	}
}
