/*
 * Groups an image's size, pixel array, producer and two images in public fields.
 */
package sexy.gui;

import java.awt.Image;

public class MemoryImageContext 
{
	public int mWidth;
	public int mHeight;

	public SexyImageProducer mImageProducer;
	public int[] mPixels;
	public Image mDestImage;
	public Image mOutImage;
	
}
