/*
 * MIDlet entry point: the first startApp stores the instance and Display in statics, readies the
 * resource and pak readers with this class, stores OUT.PAK from the graphics folder and shows a
 * LoadingCanvas, while destroyApp clears those statics and exits.
 */
package SeldaRia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LoadingCanvas;
import unnamed.PakFile;
import unnamed.ResourceHelper;

public class JAmain extends MIDlet {
	public static JAmain me;
	public static Display display;
	public static boolean mmapienabled;
	public boolean started = false;
	
	public static final String RES = "/SeldaRia/";
	public static final String GFX = "/SeldaRia/gfx/176L/";
	
	public static boolean cacheit = true;
	public static int COMPAK_SIZE = 0;
	public static int OUTPAK_SIZE = 0;
	
	public void startApp() 
	{
        // startApp can run again after a pause, so the flag limits setup to the first call until
        // destroyApp resets it.
        if (started)
            return;
        started = true;
        
        me = this;
		display = Display.getDisplay(this);
		ResourceHelper.init(getClass());
		PakFile.init(getClass());
		OUTPAK_SIZE = ResourceHelper.sizeOf(GFX + "OUT.PAK");
		ResourceHelper.store(GFX + "OUT.PAK", OUTPAK_SIZE);
		LoadingCanvas loadingCanvas = new LoadingCanvas(this, GFX, RES);
		display.setCurrent(loadingCanvas);
	}

	public void pauseApp() {}
	
	public void destroyApp(boolean unconditional) 
	{
		started = false;
		if (display != null)
		{
			display.setCurrent(null);
			display = null;
		}
		me = null;								//gc it
		notifyDestroyed();
	}
	/**
	 * Asks for a collection, then sleeps 50 ms to give the collector time to run; a failed sleep
	 * is ignored.
	 */
	public static  void Systemgc()
	{
		System.gc();
		try
		{
	          Thread.sleep(50);
	    }
		catch(Exception ex)
		{
			
		}
	}

}
