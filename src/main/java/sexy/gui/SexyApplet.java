package sexy.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sexy.res.ResLoader;

///
/// Applet version of the framework for Java
/// <p>
/// This is the "applet" for the Sexy-Widgets' system.  For each applet you create, you should derive a class from this class.
/// <p>
/// Each SexyWidgets applet has a
/// * ResLoader - Used to load image and font resources (!)
/// * WidgetManager - The main Client-side implementation of all your Widgets and their Containers
/// * Main Framework - The Framework for calling the overridable functions in Widgets, Containers, or customized WidgetManagers

@SuppressWarnings({"serial","deprecation","unchecked"})
public class SexyApplet extends Applet implements Runnable
{
    /// Shutdown flag
	public boolean					mShutdown = false;
	
	/// Member variables	
	public ResLoader 				mResLoader;
    public WidgetManager 	        mWidgetManager;
    public int 					    mWidth,mHeight;    

    /// Tracking of Draw status stats (for potential optimization)
	int							    mDirtyCount;
	public boolean 			        debug;   
	
	/// Internal Variables	
	Image 					        mFMImage;
	Vector 				   	        mWidgetManagers = new Vector();
    int                             mCreateImageCount;    
    
	/// Utility
	boolean mIsSigned = false;
	String mClipboard = "";    
	boolean mInitialized;
	
	/// Image tracking for speed optimization
	Hashtable 						mMemoryImageContextHash = new Hashtable();
	Vector							mDuplicateImageContextVector = new Vector();
	Hashtable                       mSpareImageHash = new Hashtable();
    
    /* Clipboard methods */
    /// CopyToClipboard
    /// Copies the specified string to the system Clipboard
    ///
    /// [IN] String theString - String to copy to the system Clipboard
    public void CopyToClipboard(String theString)
    {
        // The text is always kept locally first, so GetClipboard can return it when the applet is
        // unsigned or the system clipboard fails.
        mClipboard = theString;
        if (!mIsSigned)
			return;
        try
			{
				Method getclipboard;
				Constructor stringselconst;
				Class transferableclass,ownerclass;
				Object clip,transf;
				Method setcontents;
				
				// These lookups use reflection, so any failure, from a missing class to a denied
				// clipboard, ends in the catch below.
				getclipboard = Class.forName("java.awt.Toolkit").getMethod("getSystemClipboard",null);
				stringselconst = Class.forName("java.awt.datatransfer.StringSelection").getConstructor(Class.forName("java.lang.String"));
				transferableclass = Class.forName("java.awt.datatransfer.Transferable");
				ownerclass = Class.forName("java.awt.datatransfer.ClipboardOwner");
				setcontents = Class.forName("java.awt.datatransfer.Clipboard").getMethod("setContents",transferableclass,ownerclass);
				
				clip = getclipboard.invoke(getToolkit(),null);
				transf = stringselconst.newInstance(theString); 
				// StringSelection implements ClipboardOwner as well as Transferable, so it serves
				// as both the contents and the owner.
				setcontents.invoke(clip,transf,transf);
			}
			catch(Throwable te)
			{
				// This is expected to happen if the applet is not trusted.
				System.out.println("Hello!");
			}
    }

    /// gotFocus
    /// Lets the widget manager know that the focus was regranted to our applet window
    ///
    /// [IN] Event evt   - AWT Event triggering this operation
    /// [IN] Object what - What object this event is for (probably just the main applet window)   
    public synchronized boolean gotFocus(Event evt, Object what)
    {
        mWidgetManager.GotFocus();        
        return super.gotFocus(evt,what);
    }
    
    /// createImage
    /// Overridden version of the Applet create image function, to count how many times images are created
    ///
    /// [IN] int width    - Width of image to create
    /// [IN] int height   - Height of image to create

    public Image createImage(int width,int height)
    {
        mCreateImageCount++;
        return super.createImage(width,height);
    }

    /// createImage
    /// Overridden version of the Applet create image function, to count how many times images are created
    ///
    /// [IN] ImageProducer producer   - Image producer used to create this image   

    public Image createImage(ImageProducer producer)
    {
        mCreateImageCount++;
        return super.createImage(producer);
    }

    /// lostFocus
    /// Active function for SexyApplet - Lets WidgetManager know when it lost focus.
    ///
    /// [IN] Event evt - AWT Event that occurred
    /// [IN] Object obj -  Java Object that it's for (probably just the main applet window)
    
    public synchronized boolean lostFocus(Event evt,Object obj)
    {
        mWidgetManager.LostFocus();
        
        return super.lostFocus(evt,obj);
    }
 
 	/// Shutdown
 	/// Sets the shutdown flag, which stops the applet thread
 	public synchronized void Shutdown()
 	{
 		mShutdown = true;
 	} 
 	
 	
 	public synchronized Image CreateNewImage(int width,int height)
 	{
 		Point aTempPoint = new Point(width,height);
 		// A pooled image of this size is taken out of the pool before it is returned, so it is
 		// never handed out twice.
 		Image image = (Image)mSpareImageHash.get(aTempPoint);
 		if (image==null)
 			return createImage(width,height);
 			
 		mSpareImageHash.remove(aTempPoint);
 		
 		return image;
 	}
 	
 	public synchronized Image FindSpareImage(int theWidth,int theHeight)
 	{
 		Point aTempPoint = new Point(theWidth,theHeight);
 		Image anImage = (Image)mSpareImageHash.get(aTempPoint);
 		if (anImage==null)
 			return null;
 			
 		mSpareImageHash.remove(aTempPoint);
 		
 		return anImage;
 	}
 	
 	
 	public synchronized void FreeImage(Image image)
 	{
 	
 		int aWidth = image.getWidth(null);
 		int aHeight = image.getHeight(null);
 		Point aPoint = new Point(aWidth,aHeight);
 		// The pool holds one image per size, so freeing a second image of the same size replaces
 		// the first in the pool. An image whose size is not yet known reports -1 and is stored
 		// under (-1,-1).
 		mSpareImageHash.put(aPoint,image);
 	
 	} 
 	
	/// DrawDirtyStuff
	/// This version actually invokes the DrawScreen Method of each WidgetManager, which does the job of redrawing

	synchronized void DrawDirtyStuff()
	{	
		if (debug)
			System.out.println("DrawDirtyStuff()");
			
		for(Enumeration anEnum = mWidgetManagers.elements(); anEnum.hasMoreElements(); ) 
		{			
			WidgetManager aWidgetManager = (WidgetManager)anEnum.nextElement();

			aWidgetManager.DrawScreen();
		}
        
		// AddWidgetManager sets debug, so the UpdateFrames and DrawDirtyStuff traces print only
		// until the first draw after a manager is added.
		debug = false;
	} 

 	// Contexts are keyed by size only. Two callers that share a non-unique context of the same
 	// size overwrite each other's mPixels. A unique context is never cached here; the caller owns
 	// it and may hand it back through ShareMemoryImageContext.
 	public synchronized MemoryImageContext GetMemoryImageContext(Image image,int x,int y,int width,int height,boolean unique)
 	{
 		Point aTempPoint = new Point(width,height);
 		MemoryImageContext aContext = (MemoryImageContext) mMemoryImageContextHash.get(aTempPoint);
 		
 		
 		if (aContext==null)
 		{
 			aContext = new MemoryImageContext();
 			aContext.mDestImage = createImage(width,height);
 			aContext.mPixels = new int[width*height];  
 			aContext.mWidth = width;
 			aContext.mHeight = height;
 			
 			if (!unique)
	 			mMemoryImageContextHash.put(aTempPoint,aContext);
 		}
 		
 		int[] aPixels = new int[width*height];
 		Graphics g = aContext.mDestImage.getGraphics();
 		// Drawing at (-x,-y) puts the region that starts at (x,y) of the source at the context's
 		// origin.
 		g.drawImage(image,-x,-y,null);
 		g.dispose();
 
		PixelGrabber pg = new PixelGrabber(aContext.mDestImage,0,0,width,height,aPixels,0,width);
		try 
		{
			if (!pg.grabPixels())
				System.out.println("GRAB FAIL!");
		}
		catch(Exception e) { e.printStackTrace(); }	
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
		}
		
	
		// The grab goes into a temporary array and is then copied, so mPixels stays the same
		// array. The SexyImageProducer built in UpdateMemoryImageContext holds that array, and
		// replacing it would leave the producer showing stale pixels.
		System.arraycopy(aPixels,0,aContext.mPixels,0,width*height);
		
		return aContext;
 	}
 	
 	/// GetMemoryImageContext
 	/// Gets the memory context for an image with the specified width and height -- creates a memory image context for the given information if
 	/// it was not already created    

 	public synchronized MemoryImageContext GetMemoryImageContext(int width,int height,boolean unique)
 	{
 		Point aTempPoint = new Point(width,height);
 		MemoryImageContext aContext = (MemoryImageContext) mMemoryImageContextHash.get(aTempPoint);

		// A unique request takes the cached context out of the table so no later caller gets it. A
		// parked duplicate of the same size, if any, is moved into the freed slot.
		if (aContext!=null && unique)
		{
			mMemoryImageContextHash.remove(aTempPoint);
			
			for (int i=0; i<mDuplicateImageContextVector.size(); i++)
			{
				MemoryImageContext aTestContext = (MemoryImageContext)mDuplicateImageContextVector.elementAt(i);
				
				if ((aTestContext.mWidth==width) && (aTestContext.mHeight==height))
				{
					mMemoryImageContextHash.put(aTempPoint,aTestContext);
					mDuplicateImageContextVector.removeElementAt(i);
					break;
				}
			}
		}
 		
 		
 		// A fresh context's pixels are newly allocated and all zero; a reused one keeps whatever
 		// its last user left in mPixels.
 		if (aContext==null)
 		{
 			aContext = new MemoryImageContext();
 			aContext.mDestImage = createImage(width,height);
 			aContext.mPixels = new int[width*height];  
 			aContext.mWidth = width;
 			aContext.mHeight = height;
 			
 			if (!unique)
	 			mMemoryImageContextHash.put(aTempPoint,aContext);
 		}
 		
 		
 		
 		return aContext;
 	}	 	
 	
 	public synchronized void ShareMemoryImageContext(MemoryImageContext theContext)
 	{
 		// Point compares by x and y, so a new Point finds the entry stored under an equal size.
 		Point aTempPoint = new Point(theContext.mWidth,theContext.mHeight);
 		Object anObj = mMemoryImageContextHash.get(aTempPoint);
 		// Only one context per size sits in the table; extra ones wait in
 		// mDuplicateImageContextVector until a unique request frees the slot.
 		if (anObj!=null)
 		{
 			mDuplicateImageContextVector.addElement(theContext);
 			return;
 		}
 		
 		mMemoryImageContextHash.put(aTempPoint,theContext);
 	}
 	
    /// AddWidgetManager
    /// This is how other WidgetManagers can be 'plugged' into the Framework, for they will then be included in the routine update and drawing loops

	public synchronized void AddWidgetManager(WidgetManager theWidgetManager)
    {		
		debug=true;
		mWidgetManagers.addElement (theWidgetManager);				
	}     

	/// UpdateFrames
	/// Updates all of the WidgetManagers, to take care of automatic updating operations (like marking widgets for redrawing if they need to be redrawn)
	
	public synchronized void UpdateFrames()
	{
		if (debug)
        	System.out.println("UpdateFrames()");        
		
		for(Enumeration anEnum = mWidgetManagers.elements(); anEnum.hasMoreElements(); ) 
		{			
			WidgetManager aWidgetManager = (WidgetManager)anEnum.nextElement();
			aWidgetManager.UpdateFrame();
		}
	}  

 
    /// imageUpdate
    /// Tells the ResLoader (if any) when an image failed to load or is ready, then passes the call on to the Applet.
    ///
    /// [IN] int infoFlags  - Bitwise Flag holding info used by the method
    /// [IN] int x          - Horizontal location of top-left corner of area to draw
    /// [IN] int y          - Vertical location of top-left corner of area to draw
    /// [IN] int width      - Horizontal width of region to draw
    /// [IN] int height     - Vertical height of region to draw


	public boolean imageUpdate(Image img, int infoflags,int x,int y,int width,int height)
    {
        if (mResLoader!=null)
        {
            if ((infoflags & ImageObserver.ERROR)!=0)
                mResLoader.ImageError(img);
            else if ((infoflags & ImageObserver.FRAMEBITS+ImageObserver.ALLBITS)!=0)
                mResLoader.ImageReady(img);
        }

		return super.imageUpdate(img,infoflags,x,y,width,height);
    }	
    
    /// update
    /// Overriden for Applet Class -- just calls the paint function.
    ///
    /// [IN] Graphics g   - Java Graphics object to draw to    
    
    public void update(Graphics g)
    {
        // Component.update clears the background before painting; calling paint directly skips
        // that clear and the flicker it causes.
        paint(g);
    }

    /// GetClipboard
    /// Gets the clipboard's current contents and returns.

    public String GetClipboard()
    {
        if (!mIsSigned)
            return mClipboard;
			
		 try
			{
				Method getclipboard,getcontents,gettransferdata;
				Class transferableclass;
				Object clip;
				Class DataFlavorclass;
				
				getclipboard = Class.forName("java.awt.Toolkit").getMethod("getSystemClipboard",null);
				getcontents = Class.forName("java.awt.datatransfer.Clipboard").getMethod("getContents",Class.forName("java.lang.Object"));
				DataFlavorclass = Class.forName("java.awt.datatransfer.DataFlavor");
				Field stringflavorfield = DataFlavorclass.getField("stringFlavor");
				transferableclass = Class.forName("java.awt.datatransfer.Transferable");
				gettransferdata = transferableclass.getMethod("getTransferData",DataFlavorclass);
				
				clip = getclipboard.invoke(getToolkit(),null);
				
				Object transf = getcontents.invoke(clip,this);
				// Empty contents or data that is not a string throws, and the catch falls back to
				// the local copy.
				return (String) gettransferdata.invoke(transf,stringflavorfield.get(null));
				}
			catch(Throwable te)
			{
				// This is expected to happen if the applet is not trusted.
				System.out.println("Hello!");
				return mClipboard;
			}	
    }
    
    /// RemoveWidgetManager
    /// Removes the specified WidgetManager from this applet's registry and frees its resources.
    
	public synchronized void RemoveWidgetManager(WidgetManager theWidgetManager)
	{
	    if (theWidgetManager.mWidgets.size()>0)
			System.out.println("Unfreed Widgets in Manager: "+theWidgetManager.mWidgets.size());
	        
		mWidgetManagers.removeElement(theWidgetManager);   
		theWidgetManager.FreeResources();			
	}

    /// Resize
    /// Resizes the width and height of the application's client size, and then calls method to propagate
    /// the size change to the widgets in this applet's mWidgetManager
    ///
    /// [IN] int width      - New width of the application
    /// [IN] int height     - New height of the application

	void Resize(int theWidth,int theHeight)
	{
		mWidth = theWidth;
		mHeight = theHeight;
		
		mWidgetManager.Resize(mWidth,mHeight);
		ResizeComponents();

		mWidgetManager.MarkAllDirty();
	}    

    /// keyDown
    /// Gets called when a key is pressed down on this applet, and informs the WidgetManager

    public synchronized boolean keyDown(Event evt,int key)
    {
        return mWidgetManager.keyDown(key,evt.shiftDown(),evt.controlDown());
    }
    
       
    /// reshape
    /// Gets called when the applet size is changed
    ///
	/// [IN] int x
	/// [IN] int y
	/// [IN] int width
	/// [IN] int height        
    
    public synchronized void reshape(int x,int y,int width,int height)
    {
        super.reshape(x,y,width,height);
		
		// Before initialization the size is only recorded, because Resize relies on mWidgetManager
		// and the components being ready.
		if (mInitialized)
			Resize(width, height);
		else
		{
			mWidth = width;
			mHeight = height;
		}
    }
    
    /// mouseExit
    /// Event method that is called when the mouse leaves the applet
    ///
    /// [IN] Event evt	-	Event type for this operation
    /// [IN] int x      - Horizontal location of mouse coordinate
    /// [IN] int y      - Vertical location of mouse coordinate
    
    public synchronized boolean mouseExit(Event evt,int x,int y)
    {
        return mWidgetManager.mouseExit(x,y);
    }
    
    /// ResizeComponents
    /// This method can be overridden to extend functionality to any additional components contained inside this applet, that could logically be
    /// resized when the applet is resized.
    /// NOTE:  Must be overridden to have functionality.
    
    public void ResizeComponents()
    {
    }
    
            
    /// paint
    /// Invokes WidgetManager to draw the screen.  Called by Java Runtime Environment.
    ///
    /// [IN] Graphics g - AWT Graphics object to use in drawing (can be an off-screen surface if double buffering is used).

	public void paint(Graphics g)
	{
		// This takes the same lock as the event handlers and the update and draw passes of the run
		// thread, so painting never interleaves with them.
		synchronized (this)
		{
			mWidgetManager.Draw(g);
		}
	}

    /// mouseUp
    /// Event method caused by mouse releasing
    ///
    /// [IN] Event evt	-	Event type for this operation
    /// [IN] int x      - Horizontal position of mouse
    /// [IN] int y      - Vertical position of mouse
    
    public synchronized boolean mouseUp(Event evt,int x,int y)
    {
        return mWidgetManager.mouseUp(x,y);        
    }
    
    ///	destroy
    ///	Stops the game loop when the applet is destroyed

    public synchronized void destroy()
    {
        Shutdown();
    }
    
    /// DrawAdditive
    /// Method that uses a Memory Image Context to draw the additive contained within an image -- this can be used to create such special effects
    /// like Glare and Lightning
    ///
    /// [IN] Image image    - Image to draw
    /// [IN] Color color    - Additive color to add
    /// [IN] int x          - x-Location of top-left corner of area to be drawn
    /// [IN] int y          - y-Location of top-left corner of area to be drawn
    /// [IN] int width      - Horizontal width of area to be drawn
    /// [IN] int height     - Vertical height of area to be drawn
    ///

 	public synchronized void DrawAdditive(Image image,Color theAddColor,int x,int y,int width,int height)
 	{
 		MemoryImageContext aContext = GetMemoryImageContext(image,x,y,width,height,false);
 		int[] aPixels = aContext.mPixels;
 		
 		
 		// Each channel is halved to 0..127 before adding, so the sum of two channels fits in 8
 		// bits and cannot carry into the next channel. Bit 7 of a channel is then its overflow
 		// flag. For example, red 200 plus 100 becomes 100 + 50 = 150 (0x96), which has 0x80 set,
 		// is clamped to 0x7F and comes back as 254. The low bit is lost, so every result channel
 		// is even.
 		int aColorInt = (theAddColor.getRGB()>>1) & 0x7F7F7F7F;
 		
 		for (int i=0; i<aPixels.length; i++)
 		{
 			int aPixel = (aPixels[i]>>1) & 0x7F7F7F7F;
 			
 			aPixel += aColorInt;
 			
 			// 0x80, 0x8000 and 0x800000 are the overflow bits of blue, green and red; an
 			// overflowing channel saturates at 0x7F, which is 254 after the shift back.
 			if ((aPixel&0x80) !=0)
				aPixel = (aPixel & 0xFFFFFF00) | 0x0000007F;
 			if ((aPixel&0x8000) !=0)
				aPixel = (aPixel & 0xFFFF00FF) | 0x00007F00;
			
			if ((aPixel&0x800000) !=0)  
	            aPixel = (aPixel & 0xFF00FFFF) | 0x007F0000;
			  
			
 			// The halved alpha may have overflowed into bit 31, but OR-ing in 0xFF000000 makes
 			// every output pixel opaque anyway.
 			aPixels[i] = 0xFF000000 | (aPixel<<1);
 		}
 		
	 	UpdateMemoryImageContext(aContext);

	 	Graphics g = image.getGraphics();		
 		g.drawImage(aContext.mOutImage,x,y,this);
 		g.dispose();
 	}
    
    /// DrawAdditive
    /// Method that uses a Memory Image Context to draw the additive contained within an image -- this can be used to create such special effects
    /// like Glare and Lightning.
    ///
    /// [IN] Image image        - Image to draw
    /// [IN] int[] imageColors  - 32-bit integer Array specifying the image color
    /// [IN] int x              - x-Location of top-left corner of area to be drawn
    /// [IN] int y              - y-Location of top-left corner of area to be drawn
    /// [IN] int width          - Horizontal width of area to be drawn
    /// [IN] int height         - Vertical height of area to be drawn

 	public synchronized void DrawAdditive(Image image,int[] imageColors,int x,int y,int width,int height)
 	{
 		MemoryImageContext aContext = GetMemoryImageContext(image,x,y,width,height,false);
 		int[] aPixels = aContext.mPixels;
 		
 		for (int i=0; i<aPixels.length; i++)
 		{
 			// imageColors must hold at least width*height entries, laid out row-major with stride
 			// width, the same as mPixels.
 			int aPixel = ((aPixels[i]>>1)&0x7F7F7F7F) + ((imageColors[i]>>1)&0x7F7F7F7F);
 			
 			if ((aPixel&0x80) !=0)
				aPixel = (aPixel & 0xFFFFFF00) | 0x0000007F;
 			if ((aPixel&0x8000) !=0)
				aPixel = (aPixel & 0xFFFF00FF) | 0x00007F00;
			
			if ((aPixel&0x800000) !=0)
	            aPixel = (aPixel & 0xFF00FFFF) | 0x007F0000;
	            
 			aPixels[i] = 0xFF000000 | (aPixel<<1);
 		}
 		
	 	UpdateMemoryImageContext(aContext);

	 	Graphics g = image.getGraphics();		
 		g.drawImage(aContext.mOutImage,x,y,this);
 		g.dispose();
 	}

    /// DrawAlpha
    /// Method to draw a single image from the source pixels to the destination pixels, using the integer array of alpha values to determine the Alpha of the draw operation
 	///
 	/// [IN] Image image            - Image to draw from
    /// [IN] int[] imageColors      - 32-bit integer Array specifying the image color
    /// [IN] int[] intAlpha         - 32-bit integer Array specifying the alpha factor
    /// [IN] int x                  - x-Location of top-left corner of area to be drawn
    /// [IN] int y                  - y-Location of top-left corner of area to be drawn
    /// [IN] int width              - Horizontal width of area to be drawn
    /// [IN] int height             - Vertical height of area to be drawn

 	public synchronized void DrawAlpha(Image image,int[] imageColors,int[] intAlpha,int x,int y,int width,int height)
 	{

 		MemoryImageContext aContext = GetMemoryImageContext(image,x,y,width,height,false);
 		int[] aPixels = aContext.mPixels; 		
 		for (int i=0; i<aPixels.length; i++)
 		{
	 		// intAlpha must hold at least width*height entries. At 0xF8 (248) or above the source
	 		// is copied as is; at 8 or below the destination pixel is left untouched; only the
	 		// range between is blended.
	 		if (intAlpha[i]>=0xF8)
	 		{
	 			aPixels[i] = imageColors[i];
	 		}
	 		else if (intAlpha[i]>8)
	 		{
	 			int anAlpha = intAlpha[i];
	 			int aCol1 = imageColors[i];
	 			int aCol2 = aPixels[i];
	 			
	 			int aNewPixel = 0xFF000000;
	 			
	 			// Multiplication binds tighter than >>, so each term is (channel*alpha)>>8.
	 			// Dividing by 256 rather than 255 gives slightly low results: alpha 128, source
	 			// red 200 and destination red 100 give 100 + 49 = 149.
	 			aNewPixel |= (((((aCol1>>16)&0xFF) * anAlpha >> 8) +
	 						   ((((aCol2>>16)&0xFF) * (255-anAlpha)) >> 8)) << 16);
	 			aNewPixel |= (((((aCol1>>8)&0xFF) * anAlpha >> 8) +
	 						   ((((aCol2>>8)&0xFF) * (255-anAlpha)) >> 8)) << 8);
	 			aNewPixel |= (((aCol1&0xFF) * anAlpha >> 8) +
	 						   (((aCol2&0xFF) * (255-anAlpha)) >> 8));
	 			
	 				
				aPixels[i] = aNewPixel;
			}
	 	}	
		UpdateMemoryImageContext(aContext);

	 	Graphics g = image.getGraphics();
 		g.drawImage(aContext.mOutImage,x,y,null);
 		g.dispose(); 		
 	}
     
 	protected void finalize() throws Throwable
 	{
 		System.out.println("Applet finalized");
 	}

    /// mouseDown
    /// Operation that occurs when the mouse click is depressed
    ///
    /// [IN] Event evt	-	Event type for this operation
    /// [IN] int x      - Horizontal position of mouse
    /// [IN] int y      - Vertical position of mouse
    

	public synchronized boolean mouseDown(Event evt,int x,int y)
	{		
		int aClickCount = evt.clickCount;
		// A negative click count marks a right (meta) click
		if (((evt.modifiers & Event.META_MASK)!=0))
		{
			aClickCount = -aClickCount;
		}
		
		return mWidgetManager.mouseDown(x,y,aClickCount);
	}
     
    /// run
    /// Main Thread for the applet, instantiated after Widget Manager has been instantiated
    ///
    /// [IN] none    

	public void run()
	{
		ThreadInit();
		
		if (!mShutdown)
		{
			long aNextFrameMark = System.currentTimeMillis();
			int aCyclesDrawn = 0;
			int aFrameDelayInMS = 20;
 
			while (true)
			{
				if (mShutdown)
					break;
                  
				long aCurTime = System.currentTimeMillis();
				// Updates run on a fixed 20 ms step and may start 5 ms early. After 9 updates in a
				// row, the 10th pass falls through to a draw, so drawing is not starved while
				// catching up.
				if ((aCurTime - aNextFrameMark >= aFrameDelayInMS - 5) && (++aCyclesDrawn < 10))
				{
					UpdateFrames();
										
					aNextFrameMark += aFrameDelayInMS;		
 					
					// If the loop falls more than a second behind, the mark is pulled up so at
					// most about 50 catch-up updates follow, for example after a long stall.
					if (aCurTime - aNextFrameMark > 1000)
						aNextFrameMark = aCurTime - 1000;
				}
				else
				{
					aCyclesDrawn = 0;

					DrawDirtyStuff();
									
                    long aTimeSinceLastFrame = System.currentTimeMillis() - aNextFrameMark;
					if (aTimeSinceLastFrame < aFrameDelayInMS)
					{
						try
                        {
							Thread.sleep(aFrameDelayInMS - aTimeSinceLastFrame);
                        }
						catch(InterruptedException e) {}
					}                   
				}
			}
		}
		System.out.println("Images created: "+mCreateImageCount);
        if (mWidgetManagers.size()!=0)
        {
            System.out.println("Unfreed Widget Managers: "+mWidgetManagers.size());

            // RemoveWidgetManager removes the element it is given, so taking element 0 each time
            // empties the vector and ends the loop.
            while (mWidgetManagers.size()>0)
                RemoveWidgetManager((WidgetManager)mWidgetManagers.elementAt(0));
        }

		System.out.println("Applet thread shut down");
	}

    /// ThreadInit
    /// Hook called at the start of the applet thread; does nothing unless overridden
	public void ThreadInit()
	{
    }    

    /// StartThread
    /// Marks the applet initialized, lays it out at its size and starts the thread that runs run()
	public void StartThread()
	{
		mInitialized = true;
		Resize(getSize().width, getSize().height);
		new Thread(this, "SexyApplet").start();
	}
	
	/// init
	/// Initializes the applet.  Called by Java Runtime Environment (VM).
	
	public void init()
	{
		// This 1x1 image exists only to supply a Graphics for GetFontMetrics, so font metrics can
		// be fetched only after init.
		mFMImage = createImage(1,1);
        mWidgetManager = new WidgetManager(this,this);
		// Registering the main manager puts it in the update and draw loops of run.
		AddWidgetManager(mWidgetManager);

		requestFocus();
    }

    /// mouseDrag
    /// Operation that occurs when a mouse click is moved while held
    ///
    /// [IN] Event evt	-	Event type for this operation
    /// [IN] int x      - Horizontal position of mouse
    /// [IN] int y      - Vertical position of mouse

    public synchronized boolean mouseDrag(Event evt,int x,int y)
    {
        return mWidgetManager.mouseDrag(x,y);        
    }                
          
    /// GetFontMetrics
    /// Gets the FontMetrics, for the specified font
    ///
    /// [IN] Font theFont   - Font to get the metrics for
    
    public FontMetrics GetFontMetrics(Font theFont)
    {
        Graphics g = mFMImage.getGraphics();
        g.setFont(theFont);
		
		FontMetrics aFontMetrics = g.getFontMetrics();
        
        g.dispose();
        
        return aFontMetrics;                
    }
 
    /// DrawYRot
    /// Draws the given pixels rotated around the vertical axis by angle, using pixelsFlipped for the back side
    
 	public void DrawYRot(Graphics g,int x,int y,int width,int height,int[] pixels,int[] pixelsFlipped,int imageWidth,int imageHeight,double angle)
 	{
 		MemoryImageContext aContext = GetMemoryImageContext(width,height,false);
 		
 		int[] aPixels = aContext.mPixels;
 		
 		// The buffer is shared by size and may hold an earlier frame, so it is cleared to
 		// transparent; columns that fall outside the source stay empty.
 		for (int i=0; i<width*height; i++)
			aPixels[i] = 0x00000000;
 		
 		for (int aDestX=0; aDestX<width; aDestX++)
 		{
 			double aRight = Math.cos(angle);
    		// Near 90 degrees the cosine is close to zero; clamping it keeps the division below
    		// finite.
    		if (Math.abs(aRight)<0.00001) aRight = 0.00001;
 			// This undoes the rotation's horizontal squeeze. With width 100, aDestX 75 and a
 			// rotation of 0, aSrcX is 25 before it is shifted to the image's centre.
 			double aSrcX = (aDestX-(width/2))/aRight;

   			// The column height changes with the sine of the angle and the distance from the
   			// centre, at a quarter of the offset, which gives the perspective taper.
   			int aSyOff = (int)((Math.sin(angle) * aSrcX)*0.25);
   			int aRawHeight = imageHeight + aSyOff;

			// Keep the column height's parity equal to that of the source height
			int aTHeight;
			if ((imageHeight&1)==0)
				aTHeight = aRawHeight&~1;
			else
				aTHeight = aRawHeight|1;
				
			int[] aSrcPix = pixels;
			// A negative cosine shows the back face, so the flipped pixels are used and x is
			// mirrored.
			if (aRight<0)
			{
				aSrcPix = pixelsFlipped;
				aSrcX = -aSrcX;
			}
			
			aSrcX = aSrcX + (imageWidth/2);
			if ((aSrcX < 0) || (aSrcX >= imageWidth))
	            continue;
					

			// The column is centred vertically. If it is taller than the buffer, the rows above
			// the top are skipped and aCurSy advances by the same number of source rows.
			int aDestTop = (height-aTHeight-1)/2;
			int aDestBottom = (aDestTop+aTHeight-1);
				
			float aCurSy = 0.05f;
			// aSyPer is the number of source rows per destination row.
			float aSyPer = ((float)imageHeight)/aTHeight;
									
			if (aDestTop<0)
			{
				aCurSy -= aDestTop * aSyPer;
				aDestTop = 0;
			}
								
			if (aDestBottom >= height)
				aDestBottom = height-1;

			int aSrcCol = (int)aSrcX;
									
			for (int aDestY=aDestTop; aDestY<=aDestBottom; aDestY++)
			{
				aPixels[aDestY * width + aDestX] = aSrcPix[((int)aCurSy)*imageWidth+aSrcCol];
				aCurSy += aSyPer;
			}
       	}	

		UpdateMemoryImageContext(aContext);
		g.drawImage(aContext.mOutImage,x,y,null);
	}

    /// UpdateMemoryImageContext
    /// Modifies and updates the mPixels array inside of a MemoryImageContext that would be later used to sent pixel data to an image when the image producer
    /// recieves update() calls
    ///
    /// [IN] MemoryImageContext theContext   -   Memory Image Context to modify
    
    public synchronized void UpdateMemoryImageContext(MemoryImageContext theContext)
    {	
    	// The producer and the output image are made once, over mPixels. Later calls only tell the
    	// producer to resend the same array. The color model reads the ints as ARGB.
    	if (theContext.mImageProducer==null)
    	{

			DirectColorModel cm = new DirectColorModel(32,0x00ff0000,0x0000ff00,0x000000ff,0xff000000);

			theContext.mImageProducer = new SexyImageProducer(theContext.mWidth,theContext.mHeight, cm,
				theContext.mPixels);
			theContext.mOutImage = createImage(theContext.mImageProducer);    		
    	}
    	else
    		theContext.mImageProducer.update();    		
    }       
    
    public synchronized boolean mouseMove(Event evt, int x, int y)
	{
		return mWidgetManager.mouseMove(x,y);
	}
    
}
