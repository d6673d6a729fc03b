/*
 * Checks the framework services the game builds on, each test working on the applet that the
 * GameHost rule has started and loaded while the test holds that applet's lock. Grab reads an
 * image back as row-major RGB with alpha masked off, and NewFilledImage makes a solid test image
 * through the applet's own CreateNewImage, so it can come from the image pool that
 * testImagePoolAndFontMetrics exercises. The shutdown, loader and sound-thread tests start a
 * second host, a loader or a sound thread and poll them with GameHost.WaitFor, because that work
 * runs on other threads.
 */
package VelsaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;

import sexy.gui.MemoryImageContext;
import sexy.res.ResLoader;
import sexy.res.SoundThread;

/**
 * What the framework offers the game code: pixel effects, image pool, clipboard, shutting down,
 * the resource loader and the sound thread.
 */
@SuppressWarnings("deprecation")
public class FrameworkTest
{
	/**
	 * Loads the game before each test and destroys it after; tests run holding mApplet's lock, so
	 * the game thread cannot step the game meanwhile.
	 */
	@Rule
	public GameHost mHost = new GameHost();

	SS mApplet = mHost.mApplet;

	static int[] Grab(Image theImage, int theWidth, int theHeight)
	{
		int[] aPixels = new int[theWidth*theHeight];
		try
		{
			// The scansize of theWidth lays the pixels out row by row, so index y*theWidth+x is
			// pixel (x,y).
			new PixelGrabber(theImage, 0, 0, theWidth, theHeight, aPixels, 0, theWidth).grabPixels();
		}
		catch (InterruptedException e) {}
		// Alpha is masked off so the expectations can be written as plain 0xRRGGBB values.
		for (int i=0; i<aPixels.length; i++)
			aPixels[i] &= 0xFFFFFF;
		return aPixels;
	}

	Image NewFilledImage(int theWidth, int theHeight, Color theColor)
	{
		// Made through the applet, so a freed image of the same size may be handed back instead of
		// a new one.
		Image anImage = mApplet.CreateNewImage(theWidth, theHeight);
		Graphics g = anImage.getGraphics();
		g.setColor(theColor);
		g.fillRect(0, 0, theWidth, theHeight);
		g.dispose();
		return anImage;
	}

	@Test
	public void testPixelEffects()
	{
		// Channels add at half precision and saturate at 254.
		Image anImage = NewFilledImage(2, 1, new Color(200, 100, 0));
		mApplet.DrawAdditive(anImage, new Color(100, 100, 100), 0, 0, 2, 1);
		// 200+100 saturates to 0xfe, 100+100 gives 0xc8 and 0+100 gives 0x64.
		assertEquals(0xfec864, Grab(anImage, 2, 1)[0]);
		mApplet.DrawAdditive(anImage, new int[] {0x000000, 0x020202}, 0, 0, 2, 1);
		// The second pixel gains 2 in green and blue (0xca, 0x66) while red stays at the 254 cap.
		assertEquals("[" + 0xfec864 + ", " + 0xfeca66 + "]", Arrays.toString(Grab(anImage, 2, 1)));

		// Alpha 128 blends to (200*128>>8) + (100*127>>8) = 149; 8 or below leaves the pixel.
		anImage = NewFilledImage(3, 1, new Color(100, 100, 100));
		mApplet.DrawAlpha(anImage, new int[] {0xffc80000, 0xff00ff00, 0xff0000ff}, new int[] {128, 8, 255}, 0, 0, 3, 1);
		// Red is 149 = 0x95, green and blue 0+49 = 0x31; at alpha 255 the source pixel is shown
		// unchanged, 0x0000ff.
		assertEquals("[" + 0x953131 + ", " + 0x646464 + ", " + 0x0000ff + "]", Arrays.toString(Grab(anImage, 3, 1)));

		// Unturned, the pixels show as they are; turned half way, their mirror image shows.
		int[] aPixels = {0xff000001, 0xff000002, 0xff000003, 0xff000004};
		int[] aFlipped = {0xff000004, 0xff000003, 0xff000002, 0xff000001};
		anImage = NewFilledImage(4, 2, Color.white);
		Graphics g = anImage.getGraphics();
		mApplet.DrawYRot(g, 0, 0, 4, 2, aPixels, aFlipped, 4, 1, 0);
		// Only the first four grabbed values, the top row, are checked.
		assertEquals("[1, 2, 3, 4]", Arrays.toString(Arrays.copyOf(Grab(anImage, 4, 2), 4)));
		mApplet.DrawYRot(g, 0, 0, 4, 2, aPixels, aFlipped, 4, 1, Math.PI);
		assertEquals("[4, 3, 2, 1]", Arrays.toString(Arrays.copyOf(Grab(anImage, 4, 2), 4)));
	}

	@Test
	public void testMemoryImageContexts()
	{
		MemoryImageContext aShared = mApplet.GetMemoryImageContext(5, 7, false);
		assertSame(aShared, mApplet.GetMemoryImageContext(5, 7, false));
		// A request with true still gets the shared context, and takes it, so the next plain
		// request gets a fresh one.
		assertSame(aShared, mApplet.GetMemoryImageContext(5, 7, true));
		MemoryImageContext aNew = mApplet.GetMemoryImageContext(5, 7, false);
		assertNotSame(aShared, aNew);
		// A context handed back while the size is taken waits until a unique request frees it.
		mApplet.ShareMemoryImageContext(aShared);
		assertSame(aNew, mApplet.GetMemoryImageContext(5, 7, true));
		assertSame(aShared, mApplet.GetMemoryImageContext(5, 7, false));
	}

	@Test
	public void testImagePoolAndFontMetrics()
	{
		Image anImage = mApplet.CreateNewImage(10, 10);
		mApplet.FreeImage(anImage);
		// Spare images are matched on both sizes; 10x12 finds nothing.
		assertNull(mApplet.FindSpareImage(10, 12));
		assertSame(anImage, mApplet.FindSpareImage(10, 10));
		// Finding a spare removes it from the pool, so a second search comes back empty.
		assertNull(mApplet.FindSpareImage(10, 10));
		mApplet.FreeImage(anImage);
		assertSame(anImage, mApplet.CreateNewImage(10, 10));
		// With the pool now empty, a second request makes a new image.
		assertNotSame(anImage, mApplet.CreateNewImage(10, 10));
		assertTrue(mApplet.GetFontMetrics(new Font("SansSerif", Font.BOLD, 12)).stringWidth("Seas") > 0);
	}

	@Test
	public void testClipboard()
	{
		mApplet.CopyToClipboard("ahoy");
		assertEquals("ahoy", mApplet.GetClipboard());
	}

	@Test
	public void testShutdown()
	{
		// The rule's own host is already running, so its threads are noted first and left out of
		// the search below.
		Set<Thread> anOldThreads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		GameHost aHost = new GameHost();
		// Started without waiting for loading; this host is not run through the rule, so nobody
		// holds its applet's lock and its threads run freely.
		aHost.Start(false);
		Vector<Thread> aThreads = new Vector<Thread>();
		for (Thread aThread : Thread.getAllStackTraces().keySet())
			if (!anOldThreads.contains(aThread) && Arrays.asList("SexyApplet", "ResLoader", "SoundThread").contains(aThread.getName()))
				aThreads.add(aThread);
		// At least two of the three named threads must have started, since the loader may already
		// have finished.
		assertTrue(aThreads.size() >= 2);

		aHost.Stop();
		for (Thread aThread : aThreads)
			assertTrue(aThread.getName(), GameHost.WaitFor(() -> !aThread.isAlive()));
		// The game loop let go of its widget managers: nothing is updated any more.
		int anUpdateCnt = aHost.mApplet.mLoadingScreen.mUpdateCnt;
		aHost.mApplet.UpdateFrames();
		assertEquals(anUpdateCnt, aHost.mApplet.mLoadingScreen.mUpdateCnt);
	}

	@Test
	public void testLoaderCountsMissingAndBrokenImages()
	{
		// Lists a missing image, a sound file given as an image and a missing sound, to check that
		// loading still completes around them.
		ResLoader aLoader = new ResLoader(mApplet)
		{
			public String[] GetImageFileNames()
			{
				return new String[] {"island1.gif", "nothere.gif", "click.au"};
			}

			public String[] GetSoundFileNames()
			{
				return new String[] {"click.au", "nothere.au", "bonus.au"};
			}

			public int GetOptionalSoundStart()
			{
				return 1;
			}
		};
		mApplet.mResLoader = aLoader;
		aLoader.Start();

		assertTrue(GameHost.WaitFor(() -> aLoader.mLoaded));
		// Progress reaches 100 even though entries failed.
		assertEquals(100, (int) aLoader.GetProgressPercent());
		assertEquals(30, aLoader.mImages[0].getWidth(null));
		assertNull(aLoader.mImages[1]);
		// All three sounds count as loaded, the missing one included.
		assertTrue(GameHost.WaitFor(() -> aLoader.mNumSoundsLoaded == 3));
		assertNull(aLoader.mSounds[1]);
		assertNotNull(aLoader.mSounds[2]);

		Image aCopy = aLoader.CopyAndFilter(NewFilledImage(4, 4, new Color(100, 40, 0)), 1, 1, 2, 2, new sexy.gui.HiliteFilter(2));
		// The 2x2 region copied from inside the 4x4 image is brightened by 2 per channel:
		// (100,40,0) becomes (200,80,0) = 0xc85000.
		assertEquals("[" + 0xc85000 + ", " + 0xc85000 + ", " + 0xc85000 + ", " + 0xc85000 + "]", Arrays.toString(Grab(aCopy, 2, 2)));
	}

	@Test
	public void testSoundThreadCommands() throws Exception
	{
		AudioClip aClip = mHost.getAudioClip(new URL("file:/water.au"));
		SoundThread aSoundThread = new SoundThread();
		aSoundThread.PushCommand(aClip, SoundThread.COMMAND_LOOP);
		aSoundThread.PushCommand(null, SoundThread.COMMAND_PLAY);
		aSoundThread.PushCommand(aClip, SoundThread.COMMAND_PLAY);
		aSoundThread.PushCommand(aClip, SoundThread.COMMAND_STOP);
		// The first entry is the game's own background loop, logged through the same host; the
		// null PLAY adds nothing, leaving four entries.
		assertTrue(GameHost.WaitFor(() -> mHost.mSoundLog.size() == 4));
		assertEquals("[loop waterloop.au, loop water.au, play water.au, stop water.au]", mHost.mSoundLog.toString());
		aSoundThread.Shutdown();
		// Shutdown must end the thread; join waits at most five seconds.
		aSoundThread.join(5000);
		assertFalse(aSoundThread.isAlive());
	}
}
