package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.input.KeyState;
import sk.minotra.screens.MainScreen;
import sk.minotra.screens.Screen;
import sk.minotra.sound.SoundPlayer;

/**
 * Full-screen canvas with the frame loop. Key presses and releases go to KeyState; while a key is
 * held the screen's handleHold acts on it every frame, and a release calls handleKey before KeyState
 * forgets the key. Hiding the canvas pauses the screen, showing it resumes it.
 */
public final class MainCanvas extends Canvas implements Runnable
{
	public static int			screenWidth;
	public static int			screenHeight;
	/** Sound 0 is the music, sound 5 the jingle at start-up and at each round; 1 to 4 are unused. */
	public static SoundPlayer	sound;
	private static final String[]	SOUNDS		= {"/music.mid", null, null, null, null, "/jingle.mid"};
	private static final int	FRAME_TIME	= 40;

	private final Screen		screen;
	private volatile Thread		thread;
	private boolean				paused;

	public MainCanvas()
	{
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		KeyState.canvas = this;
		sound = new SoundPlayer(SOUNDS, null);
		screen = new MainScreen(this);
		// loads the settings, which the sound follows until the player answers the sound prompt
		screen.resetToStart();
		sound.setMusicEnabled(GameSettings.soundEnabled);
		sound.setEffectsEnabled(GameSettings.soundEnabled);
		(thread = new Thread(this)).start();
	}

	public boolean isPaused()
	{
		return paused;
	}

	/** Ends the frame loop and the sound. */
	public void stop()
	{
		thread = null;
		sound.stop();
	}

	public void run()
	{
		long lastFrameTime = System.currentTimeMillis();
		while (Thread.currentThread() == thread)
		{
			long currentTime = System.currentTimeMillis();
			synchronized (this)
			{
				screen.handleHold();
				screen.update(currentTime - lastFrameTime);
			}
			lastFrameTime = currentTime;
			try
			{
				Thread.sleep(FRAME_TIME);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	protected synchronized void paint(Graphics g)
	{
		screen.paint(g);
	}

	protected synchronized void keyPressed(int keyCode)
	{
		KeyState.keyPressed(keyCode);
	}

	protected synchronized void keyReleased(int keyCode)
	{
		if (!KeyState.isKeyPressed(keyCode))
			return;
		screen.handleKey(keyCode);
		KeyState.keyReleased(keyCode);
	}

	protected synchronized void hideNotify()
	{
		paused = true;
		KeyState.reset();
		screen.onPause();
	}

	protected synchronized void showNotify()
	{
		paused = false;
		screen.onResume();
	}
}
