package VelsaLia;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * The loading animation: the title turns about its vertical axis above the loading message and
 * the load percent.
 */
public class PopcapAnim
{
	static final String	TITLE = "VelsaLia";
	static final int	TITLE_WIDTH = 240;
	static final int	TITLE_HEIGHT = 48;
	/// Room above and below the title for the taper of DrawYRot, an eighth of the width at most
	static final int	ROT_HEIGHT = TITLE_HEIGHT + TITLE_WIDTH/8 + 2;
	/// Updates one full turn takes
	static final int	TURN_UPDATES = 120;

	SS		mApplet;
	Res		mRes;
	String	mMessage;
	int		mLoadedPercent;
	boolean	mDirty;
	int		mUpdateCnt;
	int[]	mPixels;
	int[]	mPixelsFlipped;

	public PopcapAnim(SS theApplet, String theMessage)
	{
		mApplet = theApplet;
		mMessage = theMessage;
	}

	/// GetImages
	/// Renders the title into an image and grabs its pixels and their mirror image.
	public void GetImages()
	{
		Image anImage = mApplet.createImage(TITLE_WIDTH, TITLE_HEIGHT);
		Graphics g = anImage.getGraphics();
		g.setColor(Color.black);
		g.fillRect(0, 0, TITLE_WIDTH, TITLE_HEIGHT);
		g.setFont(new Font("SansSerif", Font.BOLD, 40));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.orange);
		g.drawString(TITLE, (TITLE_WIDTH-fm.stringWidth(TITLE))/2, (TITLE_HEIGHT+fm.getAscent()-fm.getDescent())/2);
		g.dispose();

		mPixels = new int[TITLE_WIDTH*TITLE_HEIGHT];
		PixelGrabber aGrabber = new PixelGrabber(anImage, 0, 0, TITLE_WIDTH, TITLE_HEIGHT, mPixels, 0, TITLE_WIDTH);
		try
		{
			aGrabber.grabPixels();
		}
		catch (InterruptedException e) {}

		mPixelsFlipped = new int[TITLE_WIDTH*TITLE_HEIGHT];
		for (int y=0; y<TITLE_HEIGHT; y++)
			for (int x=0; x<TITLE_WIDTH; x++)
				mPixelsFlipped[y*TITLE_WIDTH + x] = mPixels[y*TITLE_WIDTH + TITLE_WIDTH-1-x];
	}

	public void Update()
	{
		mUpdateCnt++;
		mDirty = true;
	}

	/// IsDone
	/// True once the title has made one full turn.
	public boolean IsDone()
	{
		return mUpdateCnt >= TURN_UPDATES;
	}

	public void Draw(Graphics g)
	{
		g.setColor(Color.black);
		g.fillRect(0, 0, mApplet.mWidth, mApplet.mHeight);

		double anAngle = 2*Math.PI*mUpdateCnt/TURN_UPDATES;
		mApplet.DrawYRot(g, (mApplet.mWidth-TITLE_WIDTH)/2, 80, TITLE_WIDTH, ROT_HEIGHT, mPixels, mPixelsFlipped, TITLE_WIDTH, TITLE_HEIGHT, anAngle);

		g.setFont(new Font("SansSerif", Font.BOLD, 12));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.white);
		g.drawString(mMessage, (mApplet.mWidth-fm.stringWidth(mMessage))/2, 220);
		String aPercent = mLoadedPercent + "%";
		g.drawString(aPercent, (mApplet.mWidth-fm.stringWidth(aPercent))/2, 245);
	}
}
