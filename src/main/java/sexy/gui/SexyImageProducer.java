package sexy.gui;

import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * An image producer over a pixel array that the caller keeps writing to; update() sends the
 * array's current pixels to the image again.
 */
public class SexyImageProducer extends MemoryImageSource
{
	public SexyImageProducer(int theWidth, int theHeight, ColorModel theColorModel, int[] thePixels)
	{
		super(theWidth, theHeight, theColorModel, thePixels, 0, theWidth);
		setAnimated(true);
		setFullBufferUpdates(true);
	}

	public void update()
	{
		newPixels();
	}
}
