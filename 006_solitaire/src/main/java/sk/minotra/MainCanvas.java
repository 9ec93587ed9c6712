package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.input.KeyState;
import sk.minotra.solitaire.GameScreenManager;
import sk.minotra.solitaire.Screen;
import sk.minotra.sound.SoundPlayer;

/**
 * The game's canvas. Its thread calls the screen's update every 40 ms with the elapsed time;
 * paint, the pointer events, key presses and hide/show are handed to the screen. One lock keeps
 * the loop and the events from running the screen at the same time.
 */
public final class MainCanvas extends Canvas implements Runnable
{
	public static int width;
	public static int height;
	
	/** Music tracks: 0 menu, 1 game, 2 result. */
	public static SoundPlayer sound=new SoundPlayer(new String[]{"/menu.mid","/game.mid","/result.mid"},null);
	
	private final Object lock=new Object();
	private final Screen screen;
	private Thread thread;
	private boolean paused=false;
	
	public MainCanvas()
	{
		setFullScreenMode(true);
		KeyState.canvas=this;
		screen=new GameScreenManager(this);
	}
	
	public boolean isPaused()
	{
		return paused;
	}
	
	public void run()
	{
		long last=System.currentTimeMillis();
		while(thread==Thread.currentThread())
		{
			long now=System.currentTimeMillis();
			synchronized(lock)
			{
				screen.update(now-last);
			}
			last=now;
			try
			{
				Thread.sleep(40);
			}
			catch(InterruptedException e)
			{
			}
		}
	}
	
	/**
	 * Leaving: ends the loop, stops the music and lets the screen save the settings.
	 */
	public void release()
	{
		thread=null;
		sound.stop();
		synchronized(lock)
		{
			screen.release();
		}
	}
	
	protected void paint(Graphics g)
	{
		synchronized(lock)
		{
			screen.draw(g);
		}
	}
	
	protected void pointerPressed(int x,int y)
	{
		synchronized(lock)
		{
			screen.pressPointer(x,y);
		}
	}
	
	protected void pointerDragged(int x,int y)
	{
		synchronized(lock)
		{
			screen.dragPointer(x,y);
		}
	}
	
	protected void pointerReleased(int x,int y)
	{
		synchronized(lock)
		{
			screen.clickPointer(x,y);
		}
	}
	
	protected void keyPressed(int keyCode)
	{
		synchronized(lock)
		{
			KeyState.keyPressed(keyCode);
			screen.pressKey();
		}
	}
	
	protected void keyReleased(int keyCode)
	{
		synchronized(lock)
		{
			KeyState.keyReleased(keyCode);
		}
	}
	
	protected void hideNotify()
	{
		synchronized(lock)
		{
			paused=true;
			screen.stop();
		}
	}
	
	/**
	 * The first show takes the screen size and starts the loop. A later one, after an interruption, brings up the pause
	 * overlay, which needs the sprites the first tick loads.
	 */
	protected void showNotify()
	{
		synchronized(lock)
		{
			paused=false;
			if(thread==null)
			{
				width=getWidth();
				height=getHeight();
				thread=new Thread(this);
				thread.start();
			}
			else if(Resources.sprites[1]!=null)
				screen.initLayout();
		}
	}
}
