package sexy.res;

import java.applet.AudioClip;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.net.URL;

import sexy.gui.SexyApplet;

/**
 * Loads an applet's images and sounds on a thread of its own. The files are found as resources
 * of the applet's class under the resource base, so by default they come from the applet's
 * package folder in its jar, and the host is asked for each of them. mLoaded is set once every
 * image is ready or has failed and the sounds before GetOptionalSoundStart() are in; the optional
 * sounds follow.
 */
public class ResLoader implements Runnable
{
	public Image[]		mImages = new Image[0];
	public AudioClip[]	mSounds = new AudioClip[0];
	public volatile int	mNumSoundsLoaded;
	public volatile boolean	mLoaded;

	SexyApplet			mApplet;
	String				mResourceBase = "";
	boolean[]			mImageDone = new boolean[0];
	int					mNumImagesDone;
	boolean				mShutdown;

	public ResLoader(SexyApplet theApplet)
	{
		mApplet = theApplet;
	}

	public String[] GetImageFileNames()
	{
		return new String[0];
	}

	public String[] GetSoundFileNames()
	{
		return new String[0];
	}

	/// GetOptionalSoundStart
	/// Sounds from this index on may still load after mLoaded is set.
	public int GetOptionalSoundStart()
	{
		return GetSoundFileNames().length;
	}

	/// SetResourceBase
	/// Path put before each file name; a relative one starts at the applet's package folder.
	public void SetResourceBase(String theResourceBase)
	{
		mResourceBase = theResourceBase;
	}

	public void Start()
	{
		mImages = new Image[GetImageFileNames().length];
		mImageDone = new boolean[mImages.length];
		mSounds = new AudioClip[GetSoundFileNames().length];
		new Thread(this, "ResLoader").start();
	}

	public synchronized void Shutdown()
	{
		mShutdown = true;
		notifyAll();
	}

	URL GetURL(String theFileName)
	{
		return mApplet.getClass().getResource(mResourceBase + theFileName);
	}

	public void run()
	{
		String[] anImageNames = GetImageFileNames();
		String[] aSoundNames = GetSoundFileNames();

		for (int i=0; i<anImageNames.length && !mShutdown; i++)
		{
			URL aURL = GetURL(anImageNames[i]);
			if (aURL == null)
			{
				System.out.println("Image not found: " + anImageNames[i]);
				SetImageDone(i);
				continue;
			}

			Image anImage = mApplet.getImage(aURL);
			synchronized (this)
			{
				mImages[i] = anImage;
			}
			// Once prepared, the applet's imageUpdate reports the image through ImageReady or
			// ImageError; one that is already complete reports nothing, so it is counted here.
			if (mApplet.prepareImage(anImage, mApplet))
				ImageReady(anImage);
		}

		for (int i=0; i<aSoundNames.length && !mShutdown; i++)
		{
			synchronized (this)
			{
				while (i == GetOptionalSoundStart() && !mLoaded && !mShutdown)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e) {}
				}
			}

			URL aURL = GetURL(aSoundNames[i]);
			if (aURL == null)
				System.out.println("Sound not found: " + aSoundNames[i]);
			else
				mSounds[i] = mApplet.getAudioClip(aURL);
			SetSoundLoaded(i+1);
		}
	}

	synchronized void SetSoundLoaded(int theNumSoundsLoaded)
	{
		mNumSoundsLoaded = theNumSoundsLoaded;
		CheckLoaded();
	}

	synchronized void SetImageDone(int theIndex)
	{
		if (mImageDone[theIndex])
			return;
		mImageDone[theIndex] = true;
		mNumImagesDone++;
		CheckLoaded();
	}

	void CheckLoaded()
	{
		if ((mNumImagesDone == mImages.length) && (mNumSoundsLoaded >= GetNumRequiredSounds()))
		{
			mLoaded = true;
			notifyAll();
		}
	}

	int GetImageIndex(Image theImage)
	{
		for (int i=0; i<mImages.length; i++)
			if (mImages[i] == theImage)
				return i;
		return -1;
	}

	public synchronized void ImageReady(Image theImage)
	{
		int anIndex = GetImageIndex(theImage);
		if (anIndex >= 0)
			SetImageDone(anIndex);
	}

	public synchronized void ImageError(Image theImage)
	{
		int anIndex = GetImageIndex(theImage);
		if ((anIndex >= 0) && !mImageDone[anIndex])
		{
			System.out.println("Image failed to load: " + GetImageFileNames()[anIndex]);
			SetImageDone(anIndex);
		}
	}

	/// GetNumRequiredSounds
	/// The number of sounds that mLoaded waits for.
	int GetNumRequiredSounds()
	{
		return Math.min(GetOptionalSoundStart(), mSounds.length);
	}

	/// GetProgressPercent
	/// 0 to 100 over the images and the sounds that mLoaded waits for.
	public synchronized double GetProgressPercent()
	{
		int aTotal = mImages.length + GetNumRequiredSounds();
		if (aTotal == 0)
			return 100;
		return 100.0 * (mNumImagesDone + Math.min(mNumSoundsLoaded, GetNumRequiredSounds())) / aTotal;
	}

	/// CopyAndFilter
	/// Returns the region of theImage at (x,y) of the given size, through theFilter when it is not
	/// null, fully produced.
	public Image CopyAndFilter(Image theImage, int x, int y, int theWidth, int theHeight, ImageFilter theFilter)
	{
		ImageProducer aProducer = new FilteredImageSource(theImage.getSource(), new CropImageFilter(x, y, theWidth, theHeight));
		if (theFilter != null)
			aProducer = new FilteredImageSource(aProducer, theFilter);

		Image anImage = mApplet.createImage(aProducer);
		MediaTracker aTracker = new MediaTracker(mApplet);
		aTracker.addImage(anImage, 0);
		try
		{
			aTracker.waitForAll();
		}
		catch (InterruptedException e) {}
		return anImage;
	}
}
