package sexy.res;

import java.applet.AudioClip;
import java.util.Vector;

/**
 * Plays, loops and stops clips on a thread of its own, in the order the commands were pushed,
 * so a slow sound device never holds up the game.
 */
@SuppressWarnings({"deprecation","unchecked"})
public class SoundThread extends Thread
{
	public static final int COMMAND_PLAY = 0;
	public static final int COMMAND_LOOP = 1;
	public static final int COMMAND_STOP = 2;

	Vector		mClips = new Vector();
	Vector		mCommands = new Vector();
	boolean		mShutdown = false;

	public SoundThread()
	{
		super("SoundThread");
		setDaemon(true);
		start();
	}

	/// PushCommand
	/// Queues theCommand (0 play, 1 loop, 2 stop) for theClip; a null clip is skipped.
	public synchronized void PushCommand(AudioClip theClip, int theCommand)
	{
		if (theClip == null)
			return;
		mClips.addElement(theClip);
		mCommands.addElement(Integer.valueOf(theCommand));
		notifyAll();
	}

	public synchronized void Shutdown()
	{
		mShutdown = true;
		notifyAll();
	}

	public void run()
	{
		while (true)
		{
			AudioClip aClip;
			int aCommand;
			synchronized (this)
			{
				while (!mShutdown && mClips.isEmpty())
				{
					try
					{
						wait();
					}
					catch (InterruptedException e) {}
				}
				if (mShutdown)
					return;
				aClip = (AudioClip) mClips.elementAt(0);
				aCommand = ((Integer) mCommands.elementAt(0)).intValue();
				mClips.removeElementAt(0);
				mCommands.removeElementAt(0);
			}

			switch (aCommand)
			{
				case COMMAND_PLAY:
					aClip.play();
					break;
				case COMMAND_LOOP:
					aClip.loop();
					break;
				case COMMAND_STOP:
					aClip.stop();
					break;
			}
		}
	}
}
