package sk.minotra.game;

import a.a.a.e;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameCanvasView;
import sk.minotra.ResourceLoader;

/**
 * Shows the logo while the game's resources load, sets the language from the device's locale
 * and then replaces itself with the game screen.
 */
public final class SplashScreen implements Screen
{
	/** The logo stays at least this long. */
	private static final long	SHOW_TIME	= 1500;
	
	private GameCanvasView		canvas;
	private Image				logo;
	private long				shownTime;
	
	public SplashScreen(GameCanvasView canvas)
	{
		this.canvas = canvas;
	}
	
	public void load()
	{
		ResourceLoader.loadImages(new int[] {36});
		logo = ResourceLoader.images[36];
	}
	
	public void unload()
	{
	}
	
	public void update(long delta)
	{
		shownTime += delta;
		if (shownTime < SHOW_TIME)
		{
			canvas.repaint();
			return;
		}
		
		ResourceLoader.loadImages(new int[] {2, 32, 36, 37, 40, 41, 42, 43, 44});
		ResourceLoader.loadSprites(new int[] {0, 1, 3, 4, 5, 7, 8, 13, 14, 15, 16, 17, 18, 19});
		ResourceLoader.loadFonts(new int[] {0});
		
		Image[] images = ResourceLoader.images;
		e.x = ResourceLoader.fonts[0];
		e.a = images[32];
		e.b = images[36];
		e.c = images[2];
		e.d = images[44];
		e.e = images[40];
		e.f = images[43];
		e.g = images[42];
		e.h = images[41];
		e.i = images[37];
		
		Sprite[] sprites = ResourceLoader.sprites;
		e.j = sprites[0];
		e.k = sprites[1];
		e.l = sprites[3];
		e.m = sprites[4];
		e.n = sprites[5];
		e.o = sprites[7];
		e.p = sprites[13];
		e.q = sprites[14];
		e.r = sprites[15];
		e.s = sprites[8];
		e.t = sprites[17];
		e.u = sprites[16];
		e.v = sprites[18];
		e.w = sprites[19];
		
		// The texts are read from the language folder when the game screen loads.
		String locale = System.getProperty("microedition.locale");
		int language = 0;
		for (int i = 0; locale != null && i < ResourceLoader.languages.length; i++)
			if (locale.startsWith(ResourceLoader.languages[i]))
				language = i;
		ResourceLoader.setLanguage(ResourceLoader.languages[language]);
		
		canvas.switchScreen(new GameScreen(canvas, language));
	}
	
	public void paint(Graphics g)
	{
		if (logo != null)
			g.drawImage(logo, GameCanvasView.getHalfWidth(), GameCanvasView.screenHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public void onHide()
	{
	}
	
	public void onShow()
	{
	}
	
	public void keyPressed()
	{
	}
	
	public void keyReleased(int keyCode)
	{
	}
	
	public void pointerPressed(int x, int y)
	{
	}
	
	public void pointerDragged(int x, int y)
	{
	}
	
	public void pointerReleased(int x, int y)
	{
	}
}
