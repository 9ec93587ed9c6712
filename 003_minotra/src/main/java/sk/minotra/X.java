package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The Basketball MIDlet: builds the game canvas on the first start and shows it. The canvas
 * pauses and resumes the game itself when the host hides and shows it.
 */
public class X extends MIDlet
{
	public static X instance;
	private GameCanvasView canvas;
	
	public X()
	{
		instance = this;
	}
	
	protected void startApp()
	{
		// Later starts (after a pause) only show the canvas again.
		if (canvas == null)
			canvas = new GameCanvasView();
		Display.getDisplay(this).setCurrent(canvas);
	}
	
	protected void pauseApp()
	{
	}
	
	protected void destroyApp(boolean unconditional)
	{
		// The screen on top unloads as on a switch, so what it saves is kept.
		if (canvas != null)
			canvas.unloadScreen();
	}
	
	public static void quit()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
