package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The solitaire MIDlet. The first start loads the settings and shows the game canvas, which runs
 * everything else.
 */
public class X extends MIDlet
{
	public static X instance=null;
	
	private MainCanvas canvas;
	
	public X()
	{
		instance=this;
	}
	
	protected void startApp()
	{
		if(canvas==null)
		{
			Settings.load();
			canvas=new MainCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}
	
	protected void pauseApp()
	{
	}
	
	protected void destroyApp(boolean unconditional)
	{
		if(canvas!=null)
			canvas.release();
	}
	
	/**
	 * Ends the game; the canvas saves the settings first.
	 */
	public static void quit()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
