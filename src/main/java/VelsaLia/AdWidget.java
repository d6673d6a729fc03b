package VelsaLia;

import java.awt.Graphics;

import sexy.gui.Widget;
import sexy.gui.WidgetManager;

public class AdWidget extends Widget
{
	SS mApplet;
	int mUpdateCnt=0;
	int mLast = 0;
	boolean mSwap=false;

	public void	RemovedFromManager(WidgetManager theWidgetManager)
	{
	}

	public void Update()
	{
		mUpdateCnt++;

		// Flips between the two ad screens once every 176 updates. The first flip is at count 176
		// and the next at 352.
		if (mUpdateCnt-mLast > 175)
		{
			mLast = mUpdateCnt;
			mSwap = !mSwap;
			MarkDirty();
		}
	}

	public void Draw(Graphics g)
	{
		g.drawImage(mApplet.mRes.mImages[Res.IMAGE_AD_MAIN],0,0,null);
		if (mSwap)
			g.drawImage(mApplet.mRes.mImages[Res.IMAGE_AD_SCREEN1],26,96,null);
		else
			g.drawImage(mApplet.mRes.mImages[Res.IMAGE_AD_SCREEN2],26,96,null);
	}

	public AdWidget(SS theApplet)
	{
		super(theApplet.mWidgetManager);
		mApplet = theApplet;
	}
}
