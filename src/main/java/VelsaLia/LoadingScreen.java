/*
 * Drives the loading animation: each Update advances it, feeds it the resource load percentage and
 * calls ResourcesLoaded once loading has finished and the animation reports done.
 */
package VelsaLia;

import java.awt.Font;
import java.awt.Graphics;

import sexy.gui.Widget;

class LoadingScreen extends Widget
{
	SS		mApplet;
	Font	mFont;
	int 	mUpdateCnt;
	boolean	mWaited;

	public void Update()
	{
		mUpdateCnt++;
		mApplet.mPopcapAnim.Update();

		mApplet.mPopcapAnim.mLoadedPercent = (int) mApplet.mRes.GetProgressPercent();

		if (mApplet.mRes.mLoaded)
			if (mApplet.mPopcapAnim.IsDone())
				mApplet.ResourcesLoaded();

		if (mApplet.mPopcapAnim.mDirty)
			MarkDirty();
	}

	public void Draw(Graphics g)
	{
		if (mApplet.mPopcapAnim.mDirty)
		{
			// Cleared before drawing, so only a later change in the animation makes Update repaint
			// again.
			mApplet.mPopcapAnim.mDirty = false;
			mApplet.mPopcapAnim.Draw(g);
		}
	}

	LoadingScreen(SS theApplet)
	{
		super(theApplet.mWidgetManager);
		mApplet = theApplet;
		mFont = new Font("SansSerif",Font.BOLD,22);
	}
}
