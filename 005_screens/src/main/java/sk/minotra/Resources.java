package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.BitmapFont;
import sk.minotra.resource.StringTable;

/**
 * Caches the game's images, sprites, fonts and texts by id. Image id n is /img/n.png, sprite id n
 * is /spr/n.png cut into the grid below; a loaded id is not loaded again.
 */
public final class Resources
{
	public static Image[]		images	= new Image[35];
	public static Sprite[]		sprites	= new Sprite[5];
	public static BitmapFont[]	fonts	= new BitmapFont[1];
	public static StringTable[]	texts	= new StringTable[1];

	/** Frame columns and rows of each sprite: panel, player, button, gem, scroll arrow. */
	private static final int[]	SPRITE_COLS	= {3, 1, 3, 1, 1};
	private static final int[]	SPRITE_ROWS	= {3, 1, 3, 1, 1};

	/** Glyphs of /font.png in one row, each FONT_WIDTH wide; a space has no glyph. */
	private static final String	FONT_CHARS	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
			+ ".,:;!?'-+()/%\u00a1\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c7\u00c8\u00c9\u00ca\u00cd\u00d1\u00d3\u00d4\u00d5\u00d6\u00da\u00dc"
			+ "\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e7\u00e8\u00e9\u00ea\u00ec\u00ed\u00ee\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc";
	private static final short	FONT_WIDTH	= 7;

	private static String		langPath	= "/lang/en/";

	private static Image loadImage(String name)
	{
		try
		{
			return Image.createImage(name);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static void loadImages(int[] ids)
	{
		for (int i = 0; i < ids.length; i++)
		{
			if (images[ids[i]] == null)
				images[ids[i]] = loadImage("/img/" + ids[i] + ".png");
		}
	}

	public static void loadSprites(int[] ids)
	{
		for (int i = 0; i < ids.length; i++)
		{
			int id = ids[i];
			Image image;
			if (sprites[id] == null && (image = loadImage("/spr/" + id + ".png")) != null)
				sprites[id] = new Sprite(image, image.getWidth() / SPRITE_COLS[id], image.getHeight() / SPRITE_ROWS[id]);
		}
	}

	/** Font 0 is the only font. */
	public static void loadFonts(int[] ids)
	{
		Image image;
		if (fonts[0] == null && (image = loadImage("/font.png")) != null)
		{
			char[] chars = FONT_CHARS.toCharArray();
			short[] widths = new short[chars.length];
			for (int i = 0; i < widths.length; i++)
				widths[i] = FONT_WIDTH;
			fonts[0] = new BitmapFont(image, chars, widths, 0, 0);
		}
	}

	/** @param code en, de, fr, es, it or pt: the folder of the texts under /lang/ */
	public static void setLanguage(String code)
	{
		langPath = "/lang/" + code + "/";
	}

	/** Table 0 is the only text table, in the language set last. */
	public static void loadTexts(int index)
	{
		texts[index] = new StringTable(AppLauncher.instance, langPath + "texts.csr");
	}
}
