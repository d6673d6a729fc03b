/*
 * Scales each pixel's red, green and blue by mFactor, clamps at 255 and keeps alpha. For example,
 * a factor of 1.5 turns a channel value of 200 into 255 and 100 into 150.
 */
package sexy.gui;

import java.awt.image.RGBImageFilter;

public class HiliteFilter extends RGBImageFilter 
{
		double mFactor;
		
		public int filterRGB(int x, int y, int rgb)
		{
			int r = (rgb >> 16) & 0xFF;
			int g = (rgb >> 8) & 0xFF;
			int b = rgb & 0xFF;
			
			r = (int) (r * mFactor);
			g = (int) (g * mFactor);
			b = (int) (b * mFactor);
			
			if (r > 255)
				r = 255;
			if (g > 255)
				g = 255;
			if (b > 255)
				b = 255;
			
			return (rgb & 0xFF000000) | (r << 16) | (g << 8) | b;
		}
		
		public HiliteFilter(double theFactor)
		{
			mFactor = theFactor;
			// Lets the filter be applied to palette entries instead of to each pixel.
			canFilterIndexColorModel = true;
		}
	}
