/*
 * Draws the how-to-play screen in two layers. The first Draw renders a static picture once into an
 * offscreen image, and each later Draw copies it and overlays one of nine tips chosen from the
 * update count. Update repaints every tick so the tip rotation shows, and RemovedFromManager frees
 * the cached image.
 */
package VelsaLia;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import sexy.gui.Widget;
import sexy.gui.WidgetManager;

public class InstructionWidget extends Widget
{
	SS		mApplet;
	Image	mImage;
	int		mUpdateCnt=0;

	public InstructionWidget(SS theApplet)
	{
		super(theApplet.mWidgetManager);
		mApplet = theApplet;
	}

	public void	RemovedFromManager(WidgetManager theWidgetManager)
	{
		if (mImage != null)
			mApplet.FreeImage(mImage);
		// Nulling makes the next Draw build a fresh image instead of using the freed one.
		mImage = null;
	}

	public void Update()
	{
		mUpdateCnt++;
		MarkDirty();
	}

	/**
	 * Grid index to pixel edge at 30 px per cell, so index 10 gives 300.
	 */
	int GetColX(int ix)
	{
		return ix*30;
	}

	int GetRowY(int ix)
	{
		return ix*30;
	}

	public void Draw(Graphics g)
	{
		// Built only on the first Draw, or the first after removal, at the widget's own size.
		if (mImage == null)
		{
			mImage = mApplet.CreateNewImage(mWidth,mHeight);
			Graphics g2 = mImage.getGraphics();

			g2.setColor(Color.blue);
			g2.fillRect(0,0,335,340);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_FRAME],0,0,mApplet);
			// Everything in the static image sits 5 px lower; the matching translate at the end
			// restores g2.
			g2.translate(0,5);

			for (int i=0; i<=10; i++)
			{
				g2.setColor(new Color(0,41,198));
				g2.drawLine(GetColX(i),0,GetColX(i),330);
				g2.drawLine(0,GetRowY(i),330,GetRowY(i));
			}

			g2.setColor(Color.yellow);
			g2.setFont(new Font("Arial",Font.BOLD,12));
			FontMetrics fm = g2.getFontMetrics();

			String aLabel="YOUR SHIP";
			g2.drawString(aLabel,120+(90-fm.stringWidth(aLabel))/2,148);
			// Drawing a sprite sheet through a clipped copy shows one cell: here the clip is the
			// 30x30 square at (150,150) and the sheet starts at x 30, so its columns 120 to 150
			// appear. Each copy is disposed so g2 keeps no clip.
			Graphics g3 = g2.create();
			g3.clipRect(150,150,30,30);
			g3.drawImage(mApplet.mRes.mImages[Res.IMAGE_HUNTER],30,150,null);
			g3.dispose();

			aLabel="PIRATE";
			g2.drawString(aLabel,(90-fm.stringWidth(aLabel))/2,208);
			g3 = g2.create();
			g3.clipRect(30,210,30,30);
			g3.drawImage(mApplet.mRes.mImages[Res.IMAGE_PIRATE],-90,210,null);
			g3.dispose();

			aLabel="PIRATE BOSS";
			g2.drawString(aLabel,60+(90-fm.stringWidth(aLabel))/2,238);
			g3 = g2.create();
			g3.clipRect(90,240,30,30);
			g3.drawImage(mApplet.mRes.mImages[Res.IMAGE_RED_PIRATE],30,240,null);
			g3.dispose();

			// Each of the four corner cells shows a different region of the whirlpool sheet
			// through its own 28x28 clip.
			g2.drawString("WHIRLPOOL",3,298);
			g3 = g2.create();
			g3.clipRect(1,1,28,28);
			g3.drawImage(mApplet.mRes.mImages[Res.IMAGE_WHIRL],-55,1,null);
			g3.dispose();
			g3 = g2.create();
			g3.clipRect(1,301,28,28);
			g3.drawImage(mApplet.mRes.mImages[Res.IMAGE_WHIRL],-111,301,null);
			g3.dispose();
			g3 = g2.create();
			g3.clipRect(301,1,28,28);
			g3.drawImage(mApplet.mRes.mImages[Res.IMAGE_WHIRL],133,1,null);
			g3.dispose();
			g3 = g2.create();
			g3.clipRect(301,301,28,28);
			g3.drawImage(mApplet.mRes.mImages[Res.IMAGE_WHIRL],301,301,null);
			g3.dispose();

			g2.drawString("ISLANDS",240,185);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ISLAND1],0,30,null);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ISLAND1],210,150,null);
			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_ISLAND2],210,180,null);

			aLabel="SHIPWRECK";
			g2.drawString(aLabel,210+(90-fm.stringWidth(aLabel))/2,268);
			g3 = g2.create();
			g3.clipRect(241,271,28,28);
			g3.drawImage(mApplet.mRes.mImages[Res.IMAGE_RUBBLE],241,271,null);
			g3.dispose();

			g2.setFont(new Font("Arial",Font.PLAIN,18));

			aLabel="HOW TO PLAY";
			int aWid = g2.getFontMetrics().stringWidth(aLabel);

			// Black one pixel down-right, then yellow on top, gives the title a drop shadow.
			g2.setColor(Color.black);
			g2.drawString(aLabel,85+(120-aWid)/2,25);
			g2.setColor(Color.yellow);
			g2.drawString(aLabel,84+(120-aWid)/2,24);

			g2.drawImage(mApplet.mRes.mImages[Res.IMAGE_NEXT_LEVEL],4,30,null);
			g2.translate(0,-5);
		}

		g.drawImage(mImage,0,0,null);

		// The tip text is shifted 5 px like the grid, and undone at the end so the caller's
		// Graphics is left unchanged.
		g.translate(0,5);

		String aLabel="";
		String aLabel2="";
		String aLabel3="";
		// Each tip stays for 260 updates and the set repeats every 2340; e.g. count 600 gives
		// 600/260 = 2, the keyboard tip. The sign flip only matters once the counter wraps past
		// the int maximum.
		int anIdx = ((mUpdateCnt/260)%9);
		if (anIdx < 0)
			anIdx *= -1;
		if (anIdx == 0)
		{
			aLabel="Sink all the pirate ships";
			aLabel2="on a board to proceed";
			aLabel3="to the next level.";
		}
		else if (anIdx == 1)
		{
			aLabel="Click on an adjacent square to";
			aLabel2="move there, or click on your ship";
			aLabel3="to fire broadsides with cannons.";
		}
		else if (anIdx == 2)
		{
			aLabel="You can also use the keyboard:";
			aLabel2="the numeric keypad moves your";
			aLabel3="ship, the 5 key fires cannons.";
		}
		else if (anIdx == 3)
		{
			aLabel="Sail into a whirlpool to be";
			aLabel2="moved to a random spot on";
			aLabel3="the board. Be careful!";
		}
		else if (anIdx == 4)
		{
			aLabel="You can\u2019t move past";
			aLabel2="islands or shipwrecks, but";
			aLabel3="you can shoot over shipwrecks.";
		}
		else if (anIdx == 5)
		{
			aLabel="Pirates can be lured into";
			aLabel2="colliding with islands,";
			aLabel3="shipwrecks, or each other.";
		}
		else if (anIdx == 6)
		{
			aLabel="However, the red Pirate Bosses";
			aLabel2="will never crash by accident, and";
			aLabel3="must be destroyed with cannons.";
		}
		else if (anIdx == 7)
		{
			aLabel="You\u2019ll get a bonus ship for every";
			aLabel2="1000 points you score.";
		}
		else if (anIdx == 8)
		{
			aLabel="On later levels, watch out for";
			aLabel2="the indestructible Sea Serpent!";
		}

		g.setFont(new Font("SansSerif",Font.BOLD,14));
		FontMetrics fm = g.getFontMetrics();

		g.setColor(Color.black);
		// Tips 7 and 8 leave aLabel3 as the empty literal, and == holds since both are the same
		// interned constant; their two lines sit lower so the block stays centered across 330 px.
		if (aLabel3 == "")
		{
			g.drawString(aLabel,(330-fm.stringWidth(aLabel))/2,79);
			g.drawString(aLabel2,(330-fm.stringWidth(aLabel2))/2,94);
		}
		else
		{
			g.drawString(aLabel,(330-fm.stringWidth(aLabel))/2,71);
			g.drawString(aLabel2,(330-fm.stringWidth(aLabel2))/2,86);
			g.drawString(aLabel3,(330-fm.stringWidth(aLabel3))/2,101);
		}

		g.translate(0,-5);
	}
}
