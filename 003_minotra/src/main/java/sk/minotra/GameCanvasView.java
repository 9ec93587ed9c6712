/*
 * Runs the game loop on its own thread and draws a stack of Screen objects, kept in a shared
 * static Vector, onto a full-screen canvas. The loop calls update on every screen at most once per
 * 40 ms, while paint fills the canvas and draws every screen from bottom to top. Key, pointer,
 * hide and show events go to the top screen only. The first normal paint pushes a SplashScreen,
 * and later screens replace the top through switchScreen. When the canvas orientation differs from
 * the design size, painting and input are held back until it matches again.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.game.Screen;
import sk.minotra.game.SplashScreen;
import sk.minotra.input.KeyState;
import sk.minotra.sound.SoundPlayer;

public final class GameCanvasView extends GameCanvas implements Runnable
{
	public static int 		screenWidth		= 0;
	public static int 		screenHeight	= 0;
	private static int 		designWidth		= 0;
	private static int 		designHeight	= 0;
	private static Thread	gameThread;
	
	private static Vector 	screens;
	private long			lastFrameTime;
	private boolean			paused;
	private boolean			transitioning;
	private boolean			switching;
	private boolean			started;
	
	public static SoundPlayer soundManager;
	
	static
	{
		String size = "176x220";
			
		try
		{
			// The fixed size string gives the design size. For "176x220" the text before the "x"
			// gives 176 for width and the text after it gives 220 for height, so the design is
			// portrait.
			screenWidth = designWidth = Integer.valueOf(size.substring(0, size.indexOf("x")));
			screenHeight = designHeight = Integer.valueOf(size.substring(size.indexOf("x") + 1));
		}
		catch (Exception e) {}
	}
	
	public GameCanvasView()
	{
		super(false);
		
		screens = new Vector();
		
		GameCanvasView c = this; 
		c.setFullScreenMode(true);
		
		(gameThread = new Thread(c)).start();
		c.paused = false;
		c.switching = false;
		c.started = false;
		c.lastFrameTime = 0;
		KeyState.canvas = this;
		transitioning = false;
		
		soundManager = new SoundPlayer(GameSettings.musicTracks, GameSettings.trackPriorities);
	}
	
	public final void switchScreen(Screen screen)
	{
		// A null screen or an empty stack is ignored. This means switchScreen can only replace a
		// screen once paint has pushed the splash.
		if (screen == null || screens.size() == 0)
			return;
		
		KeyState.reset();
		// While switching is set, paint draws nothing and the loop skips its long-gap check. This
		// keeps a half-loaded screen from being drawn.
		switching = true;
		((Screen) screens.lastElement()).unload();
		screens.removeElement(screens.lastElement());
		System.gc();
		
		screen.load();
		screens.addElement(screen);
		
		// Resetting the frame time leaves the time spent in unload, gc and load out of the next
		// update delta.
		lastFrameTime = System.currentTimeMillis();
		switching = false;
	}
	
	/** Unloads the screen on top when the MIDlet ends. */
	public final void unloadScreen()
	{
		if (screens.size() > 0)
			((Screen) screens.lastElement()).unload();
	}
	
	public final void hideNotify()
	{
		// The paused flag makes repeated hide calls harmless, so sound stops and onHide runs once
		// per pause.
		if (paused)
			return;
		
		paused = true;
		soundManager.stop();
		if (screens.size() > 0)
			((Screen) screens.lastElement()).onHide();
	}
	
	public final void showNotify()
	{
		if (!paused)
			return;
		
		paused = false;
		if (screens.size() > 0)
			((Screen) screens.lastElement()).onShow();
		repaint();
	}
	
	public final void run()
	{
		lastFrameTime = System.currentTimeMillis();

		// The loop ends once gameThread refers to another thread.
		while (Thread.currentThread() == gameThread)
		{
			Thread.yield();
			long currentTime = System.currentTimeMillis();
			// one frame at most every 40 ms
			if (currentTime - lastFrameTime < 40)
				continue;
			
			if (!started)
			{
				// Until paint has pushed the splash, the loop only requests repaints, one every 40
				// ms.
				repaint();
				lastFrameTime = currentTime;
				continue;
			}
		
			if (transitioning)
			{
				// lastFrameTime is not advanced during a transition. A rotation lasting over 2000
				// ms therefore triggers the pause-and-resume below once drawing resumes.
				repaint();
				continue;
			}
		
			// a long gap between frames is handled like a pause and resume
			if (!switching)
				if (currentTime - lastFrameTime > 2000)
				{
					hideNotify();
					showNotify();
				}

			int screensCount = screens.size();
			for (int i = 0; i < screensCount; i++)
				((Screen) screens.elementAt(i)).update(currentTime - lastFrameTime);
			// The time only moves forward, so a clock that steps back can never make the next
			// delta negative.
			if (currentTime > lastFrameTime)
				lastFrameTime = currentTime;
		}
	}
	
	public final void paint(Graphics g)
	{
		if (switching)
			return;

		// The clip size is taken as the screen size on each paint.
		screenHeight = g.getClipHeight();
		screenWidth = g.getClipWidth();
		// orientation differs from the design size: blank the screen and skip drawing
		if (designWidth < designHeight && screenWidth > screenHeight || designWidth > designHeight && screenWidth < screenHeight) 
		{
			transitioning = true;
			
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			
			// The swap stores the size in design orientation. A 220x176 clip on the 176x220 design
			// leaves screenWidth 176 and screenHeight 220.
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;		

			return;
		}
		
		transitioning = false;
		
		if (!started)
		{
			started = true;
			// The splash is created here and not in the constructor. By this point a paint with
			// the right orientation has set the screen size.
			SplashScreen splash = new SplashScreen(this);
			KeyState.reset();
			splash.load();
			screens.addElement(splash);
		}

		if (screens.size() > 0)
		{
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.setClip(0, 0, screenWidth, screenHeight);

			int screensCount = screens.size();
			for (int i = 0; i < screensCount; i++)
				((Screen) screens.elementAt(i)).paint(g);
		}
	}
	
	public final void keyPressed(int keyCode)
	{
		if (transitioning)
			return;
		
		// KeyState records the press before the top screen is told, so the screen can read the new
		// key state.
		KeyState.keyPressed(keyCode);

		if (screens.size() > 0)
			((Screen) screens.lastElement()).keyPressed();
	}
	
	public final void keyReleased(int keyCode)
	{
		if (transitioning)
			return;
		// The released key goes to the screen before KeyState clears it.
		
		if (screens.size() > 0)
			((Screen) screens.lastElement()).keyReleased(keyCode);
		
		KeyState.keyReleased(keyCode);
	}
	
	public final void pointerPressed(int x, int y)
	{
		if (transitioning)
			return;

		if (screens.size() > 0)
			((Screen) screens.lastElement()).pointerPressed(x, y);
	}
	
	public final void pointerDragged(int x, int y)
	{
		if (transitioning)
			return;

		if (screens.size() > 0)
			((Screen) screens.lastElement()).pointerDragged(x, y);
	}
	
	public final void pointerReleased(int x, int y)
	{
		if (transitioning)
			return;

		if (screens.size() > 0)
			((Screen) screens.lastElement()).pointerReleased(x, y);
	}

	public static int getHalfWidth() 
	{
		// The shift halves the width with rounding down, so 176 gives 88 and 177 also gives 88.
		return screenWidth >> 1;
	}
}
