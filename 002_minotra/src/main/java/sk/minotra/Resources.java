package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.BitmapFont;

/** The solitaire game's images, sprite sheets and fonts, by id. */
public final class Resources {
	public static Image[] images = new Image[6];
	public static Sprite[] sprites = new Sprite[12];
	public static BitmapFont[] fonts = new BitmapFont[6];
}
