package sexy.gui;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A button drawn as a filled, outlined box with its label centred in mFont; the colours change
 * while the pointer is over it.
 */
public class OutlineButtonWidget extends ButtonWidget
{
	public OutlineButtonWidget(WidgetManager theWidgetManager, int theId, ButtonListener theButtonListener)
	{
		super(theWidgetManager, theId, theButtonListener);
	}

	public void Draw(Graphics g)
	{
		boolean isLit = mIsOver && !mIsDown;

		g.setColor(isLit ? new Color(0,64,160) : new Color(0,32,96));
		g.fillRect(0, 0, mWidth, mHeight);
		g.setColor(isLit ? Color.white : Color.yellow);
		g.drawRect(0, 0, mWidth-1, mHeight-1);

		if (mLabel != null)
			DrawLabel(g, isLit ? Color.yellow : Color.white);
	}
}
