package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.BitmapFont;

/** The solitaire game's images, sprite sheets and fonts, by id. A loader skips ids already
 *  loaded; a file that cannot be read leaves its slot null.
 */
public final class Resources {
	public static Image[] images = new Image[6];
	public static Sprite[] sprites = new Sprite[12];
	public static BitmapFont[] fonts = new BitmapFont[6];

	/** Frame grid of each sprite sheet by id: columns, rows. */
	private static final int[][] spriteGrid = { { 1, 1 }, { 16, 1 }, { 1, 1 }, { 8, 1 }, { 13, 4 }, { 1, 1 },
			{ 1, 1 }, { 3, 1 }, { 3, 1 }, { 2, 1 }, { 1, 1 }, { 3, 3 } };

	/** The glyphs of every font strip, in order, all of one width: the strip's width / their count. */
	private static final String fontChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:;!?'-()/%+"
			+ "\u00C0\u00C1\u00C2\u00C3\u00C4\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1"
			+ "\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u0152\u00DF\u00BF\u00A1";

	private static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Throwable t) {
			return null;
		}
	}

	public static void loadImages(int[] ids) {
		for (int i = 0; i < ids.length; i++)
			if (images[ids[i]] == null)
				images[ids[i]] = loadImage("/image" + ids[i] + ".png");
	}

	public static void loadSprites(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			Image image;
			if (sprites[id] == null && (image = loadImage("/sprite" + id + ".png")) != null)
				sprites[id] = new Sprite(image, image.getWidth() / spriteGrid[id][0],
						image.getHeight() / spriteGrid[id][1]);
		}
	}

	public static void loadFonts(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			Image image;
			if (fonts[id] == null && (image = loadImage("/font" + id + ".png")) != null) {
				short[] widths = new short[fontChars.length()];
				for (int c = 0; c < widths.length; c++)
					widths[c] = (short) (image.getWidth() / widths.length);
				fonts[id] = new BitmapFont(image, fontChars.toCharArray(), widths, 0, 0);
			}
		}
	}
}
