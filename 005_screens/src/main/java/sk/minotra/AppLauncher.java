package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the game canvas on the first start and shows it on every start.
 */
public final class AppLauncher extends MIDlet
{
	/** Set by the constructor; the screens read the descriptor and exit through it. */
	public static AppLauncher instance = null;
	private MainCanvas canvas;

	public AppLauncher()
	{
		instance = this;
	}

	protected void startApp()
	{
		if (canvas == null)
			canvas = new MainCanvas();
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		if (canvas != null)
			canvas.stop();
	}

	public static void exit()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
