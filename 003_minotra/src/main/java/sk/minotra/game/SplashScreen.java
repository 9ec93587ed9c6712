/*
 * Loads the logo in load(), and then counts the canvas's update ticks until the logo has stayed
 * long enough. On the first tick past that, it loads the rest of the game's images, sprites and
 * font in one go and copies them into GameAssets. It then picks a language and hands the canvas a
 * GameScreen. Every step after the waiting is in that one update call, ending with the screen
 * switch.
 */
package sk.minotra.game;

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
		// The same image slot is published later as GameAssets.titleImage.
		logo = ResourceLoader.images[36];
	}
	
	public void unload()
	{
	}
	
	public void update(long delta)
	{
		shownTime += delta;
		// Until SHOW_TIME ms have added up, the tick only asks for a repaint. At 30 ms a tick, the
		// 50th tick reaches 1500, which is no longer below SHOW_TIME, so that tick does the
		// loading.
		if (shownTime < SHOW_TIME)
		{
			canvas.repaint();
			return;
		}
		
		ResourceLoader.loadImages(new int[] {2, 32, 36, 37, 40, 41, 42, 43, 44});
		ResourceLoader.loadSprites(new int[] {0, 1, 3, 4, 5, 7, 8, 13, 14, 15, 16, 17, 18, 19});
		ResourceLoader.loadFonts(new int[] {0});
		
		// GameAssets has to be filled before GameScreen is built below, since the game screen
		// reads these static fields.
		Image[] images = ResourceLoader.images;
		GameAssets.font = ResourceLoader.fonts[0];
		GameAssets.pointerImage = images[32];
		GameAssets.titleImage = images[36];
		GameAssets.logoImage = images[2];
		GameAssets.lockedImage = images[44];
		GameAssets.shadeImage = images[40];
		GameAssets.slotImage = images[43];
		GameAssets.menuImage = images[42];
		GameAssets.panelImage = images[41];
		GameAssets.ringImage = images[37];
		
		Sprite[] sprites = ResourceLoader.sprites;
		GameAssets.ballSprite = sprites[0];
		GameAssets.ballSpriteAlt = sprites[1];
		GameAssets.ballShadowSprite = sprites[3];
		GameAssets.boardSprite = sprites[4];
		GameAssets.boardShadowSprite = sprites[5];
		GameAssets.particleSprite = sprites[7];
		GameAssets.rimBackSprite = sprites[13];
		GameAssets.rimFrontSprite = sprites[14];
		GameAssets.digitSprite = sprites[15];
		GameAssets.languageSprite = sprites[8];
		GameAssets.menuIconSprite = sprites[17];
		GameAssets.frameSprite = sprites[16];
		GameAssets.arrowSprite = sprites[18];
		GameAssets.buttonIconSprite = sprites[19];
		
		// The texts are read from the language folder when the game screen loads.
		String locale = System.getProperty("microedition.locale");
		// Index 0 is used when the locale is null or when no entry is a prefix of it. The loop
		// does not stop at a match, so if two entries both prefix the locale, the later one is
		// chosen.
		int language = 0;
		for (int i = 0; locale != null && i < ResourceLoader.languages.length; i++)
			if (locale.startsWith(ResourceLoader.languages[i]))
				language = i;
		ResourceLoader.setLanguage(ResourceLoader.languages[language]);
		
		canvas.switchScreen(new GameScreen(canvas, language));
	}
	
	public void paint(Graphics g)
	{
		// If paint comes before load has set the logo, it draws nothing.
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
