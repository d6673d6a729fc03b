package VelsaLia;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Plays the host's part for the tests: puts a real SS into a shown 452x340 Frame, hands it its
 * parameters, images through the toolkit and clips that record what is done with them, and
 * records the documents it asks to show. As a rule it loads the game, runs each test holding the
 * applet's lock, so the game thread waits and the test steps the game itself, and destroys it.
 */
@SuppressWarnings({"deprecation","removal"})
public class GameHost implements AppletStub, AppletContext, TestRule
{
	SS						mApplet = new SS();
	Frame					mFrame = new Frame();
	Hashtable<String,String> mParams = new Hashtable<String,String>();
	Vector<String>			mSoundLog = new Vector<String>();
	Vector<String>			mShownDocuments = new Vector<String>();

	/// theParams: name, value, name, value...
	public GameHost(String... theParams)
	{
		for (int i=0; i<theParams.length; i+=2)
			mParams.put(theParams[i], theParams[i+1]);
	}

	public Statement apply(final Statement theBase, Description theDescription)
	{
		return new Statement()
		{
			public void evaluate() throws Throwable
			{
				try
				{
					Start(true);
					synchronized (mApplet)
					{
						theBase.evaluate();
					}
				}
				finally
				{
					Stop();
				}
			}
		};
	}

	/// Start
	/// Shows the applet and calls init, then waits for the loading screen to give way.
	void Start(boolean waitForLoad)
	{
		mFrame.setLayout(null);
		mFrame.add(mApplet);
		mApplet.setBounds(0, 0, 452, 340);
		mFrame.setSize(452, 340);
		mFrame.setVisible(true);
		mApplet.setStub(this);
		mApplet.init();
		long aTimeout = System.currentTimeMillis() + 30000;
		while (waitForLoad && !mApplet.mResLoaded && System.currentTimeMillis() < aTimeout)
			Sleep(20);
	}

	/// Stop
	/// Destroys the applet; the frame is disposed on the event thread, which may be waiting for
	/// the lock of an applet that a test holds.
	void Stop()
	{
		mApplet.destroy();
		EventQueue.invokeLater(mFrame::dispose);
	}

	static void Sleep(int theMillis)
	{
		try
		{
			Thread.sleep(theMillis);
		}
		catch (InterruptedException e) {}
	}

	void Move(int x, int y)
	{
		mApplet.mouseMove(new Event(mApplet, Event.MOUSE_MOVE, null), x, y);
	}

	void Click(int x, int y)
	{
		Move(x, y);
		Event anEvent = new Event(mApplet, Event.MOUSE_DOWN, null);
		anEvent.clickCount = 1;
		mApplet.mouseDown(anEvent, x, y);
		mApplet.mouseUp(new Event(mApplet, Event.MOUSE_UP, null), x, y);
	}

	/// ClickSquare
	/// Clicks the middle of the board square (theCol,theRow).
	void ClickSquare(int theCol, int theRow)
	{
		Click(132 + 30*theCol, 20 + 30*theRow);
	}

	void Key(int theKey)
	{
		mApplet.keyDown(new Event(mApplet, 0, Event.KEY_PRESS, 0, 0, theKey, 0), theKey);
	}

	void Step(int theCount)
	{
		for (int i=0; i<theCount; i++)
			mApplet.UpdateFrames();
	}

	/// StepUntil
	/// Steps the game until theCondition holds, at most 2000 times; returns whether it held.
	boolean StepUntil(BooleanSupplier theCondition)
	{
		for (int i=0; i<2000 && !theCondition.getAsBoolean(); i++)
			mApplet.UpdateFrames();
		return theCondition.getAsBoolean();
	}

	/// StepUntilTurn
	/// Steps until the player may move again.
	boolean StepUntilTurn()
	{
		Step(1);
		return StepUntil(() -> mApplet.mBoard.mState == Board.STATE_MAKE_MOVE);
	}

	/// WaitFor
	/// Waits up to five seconds for what another thread does.
	static boolean WaitFor(BooleanSupplier theCondition)
	{
		for (int i=0; i<250 && !theCondition.getAsBoolean(); i++)
			Sleep(20);
		return theCondition.getAsBoolean();
	}

	/// WaitForSound
	/// Waits for the sound thread to log theEntry, such as "play click.au".
	boolean WaitForSound(String theEntry)
	{
		return WaitFor(() -> mSoundLog.contains(theEntry));
	}

	/// Pixel
	/// The colour the applet shows at (x,y), without alpha.
	int Pixel(int x, int y)
	{
		BufferedImage anImage = new BufferedImage(452, 340, BufferedImage.TYPE_INT_RGB);
		mApplet.paint(anImage.getGraphics());
		return anImage.getRGB(x, y) & 0xFFFFFF;
	}

	/// ShowsNear
	/// Whether the colour at (x,y) is within 4 of theColor in each channel, as a JPEG's is.
	boolean ShowsNear(int theColor, int x, int y)
	{
		int aPixel = Pixel(x, y);
		for (int aShift=0; aShift<24; aShift+=8)
			if (Math.abs(((aPixel>>aShift) & 0xFF) - ((theColor>>aShift) & 0xFF)) > 4)
				return false;
		return true;
	}

	/// BeginGame
	/// Starts a game with the instructions' button and clears its board.
	Board BeginGame()
	{
		Click(285, 317);
		return ClearBoard();
	}

	/// ClearBoard
	/// Empties the board: no islands, rubble, pirates or monster, the ship at (5,5) heading right.
	Board ClearBoard()
	{
		Board aBoard = mApplet.mBoard;
		for (int x=0; x<11; x++)
			for (int y=0; y<11; y++)
			{
				aBoard.mIslands[x][y] = 0;
				aBoard.mRubble[x][y] = false;
			}
		aBoard.mEnemyList.removeAllElements();
		aBoard.mMonster.mX = aBoard.mMonster.mY = 99;
		aBoard.mHunter.mX = aBoard.mHunter.mY = 5;
		aBoard.mHunter.mDir = 4;
		return aBoard;
	}

	Enemy AddEnemy(int x, int y, int theType)
	{
		Enemy anEnemy = new Enemy();
		anEnemy.mX = x;
		anEnemy.mY = y;
		anEnemy.mType = theType;
		mApplet.mBoard.mEnemyList.addElement(anEnemy);
		return anEnemy;
	}

	// AppletStub

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return getCodeBase();
	}

	public URL getCodeBase()
	{
		return SS.class.getResource("");
	}

	public String getParameter(String theName)
	{
		return mParams.get(theName);
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int theWidth, int theHeight)
	{
	}

	// AppletContext

	public AudioClip getAudioClip(final URL theURL)
	{
		final String aName = theURL.getPath().substring(theURL.getPath().lastIndexOf('/')+1);
		return new AudioClip()
		{
			public void play()
			{
				mSoundLog.add("play " + aName);
			}

			public void loop()
			{
				mSoundLog.add("loop " + aName);
			}

			public void stop()
			{
				mSoundLog.add("stop " + aName);
			}
		};
	}

	public Image getImage(URL theURL)
	{
		return Toolkit.getDefaultToolkit().getImage(theURL);
	}

	public Applet getApplet(String theName)
	{
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		return Collections.enumeration(Collections.<Applet>singletonList(mApplet));
	}

	public void showDocument(URL theURL)
	{
		showDocument(theURL, "_self");
	}

	public void showDocument(URL theURL, String theTarget)
	{
		mShownDocuments.add(theURL + " " + theTarget);
	}

	public void showStatus(String theStatus)
	{
	}

	public void setStream(String theKey, InputStream theStream)
	{
	}

	public InputStream getStream(String theKey)
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return Collections.<String>emptyIterator();
	}
}
