/*
 * Loads images, tiled sprites, bitmap fonts and the string table into static arrays indexed by
 * resource ID, and offers small drawing helpers. Each loader maps an ID to a file path through a
 * switch and skips IDs it does not know. It also skips slots that are already filled, so asking
 * for the same IDs again costs nothing until clearCache empties the arrays. Text loading depends
 * on setLanguage having set the language folder first.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Rect;
import sk.minotra.resource.BitmapFont;
import sk.minotra.resource.StringTable;

public final class ResourceLoader
{
	private static String			imagePath	= "/";
	private static String			dataPath	= "/";

	public static String[]			languages	= {"en", "it", "de", "pt", "es", "fr"};
	
	/**
	 * Slots are indexed directly by resource ID. The IDs handled in loadImages and loadSprites
	 * fall within these sizes.
	 */
	public static Image[]			images		= new Image[67];
	public static Sprite[]			sprites		= new Sprite[28];
	public static BitmapFont[]		fonts		= new BitmapFont[2];
	private static String			langPath	= "/";
	public static StringTable[] 	texts		= new StringTable[1];
	
	private static Image loadImage(String name)
	{
		// Any failure, including a missing file, is swallowed and leaves the result null. Callers
		// must therefore expect a null image.
		Image result = null;
		try
		{
			System.out.println(name);
			result = Image.createImage(name);
		}
		catch (Throwable t)
		{
		}
		
		if (result == null)
			System.out.println("null");
		
		return result;
	}
	
	private static Sprite createSprite(Image image, int horCount, int vertCount)
	{
		Sprite result = null;
		try
		{
			// Frame size comes from integer division of the image size by the tile grid. For
			// example, a 100x140 image cut into 5 columns and 7 rows gives 20x20 frames. A null
			// image throws inside the try, so the sprite stays null.
			int tileWidth = image.getWidth() / horCount;
			int tileHeight = image.getHeight() / vertCount;
			
			result = new Sprite(image, tileWidth, tileHeight);
		}
		catch (Exception e)
		{
			System.out.println("Error loading sprites");
		}
		
		return result;
	}

	public static void loadImages(int resIDs[])
	{
		for (int i = 0; i < resIDs.length; i++)
		{
			int currResID = resIDs[i];
			String path = null;
			switch (currResID)
			{
				case 2:
					path = imagePath + "logoName.png";
					break;
				case 32:
					path = imagePath + "Cursor.png";
					break;
				case 36:
					path = imagePath + "logo.png";
					break;
				case 37:
					path = imagePath + "Locked-Ball.png";
					break;
				case 40:
					path = imagePath + "overlay.png";
					break;
				case 41:
					path = imagePath + "button_bg.png";
					break;
				case 42:
					path = imagePath + "ball_bg.png";
					break;
				case 43:
					path = imagePath + "icon_bg.png";
					break;
				case 44:
					path = imagePath + "ball_lock.png";
					break;		
			}
			// Unknown IDs leave path null and are skipped before the array is indexed. An image
			// that failed to load stays null, so a later call tries it again.
			if (path != null && images[currResID] == null)
			{
				images[currResID] = loadImage(path);
			}
		}
	}
	
	public static void loadSprites(int resIDs[])
	{
		for (int i = 0; i < resIDs.length; i++)
		{
			int currResID = resIDs[i];
			int tileCols = 1;
			int tileRows = 1;
			String path = null;
			switch (currResID)
			{
				case 0:
					path = imagePath + "Balls1.png";
					tileCols = 5;
					tileRows = 7;
					break;
				case 1:
					path = imagePath + "Balls2.png";
					tileCols = 5;
					tileRows = 7;
					break;
				case 3:
					path = dataPath + "shadow_ball.png";
					tileCols = 3;
					tileRows = 1;
					break;
				case 4:
					path = dataPath + "Doska.png";
					tileCols = 1;
					tileRows = 1;
					break;
				case 5:
					path = dataPath + "board_shadow.png";
					tileCols = 1;
					tileRows = 1;
					break;
				case 7:
					path = dataPath + "Spark.png";
					tileCols = 1;
					tileRows = 1;
					break;
				case 8:
					path = dataPath + "language.png";
					tileCols = 2;
					tileRows = 3;
					break;
				case 13:
					path = dataPath + "Zad.png";
					tileCols = 1;
					tileRows = 1;
					break;
				case 14:
					path = dataPath + "Pred.png";
					tileCols = 1;
					tileRows = 1;
					break;
				case 15:
					path = dataPath + "numbers.png";
					tileCols = 10;
					tileRows = 1;
					break;
				case 16:
					path = dataPath + "dialog_bg.png";
					tileCols = 3;
					tileRows = 3;
					break;		
				case 17:	
					path = dataPath + "button.png";
					tileCols = 2;
					tileRows = 1;
					break;	
				case 18:	
					path = dataPath + "arrows.png";
					tileCols = 2;
					tileRows = 1;
					break;	
				case 19:	
					path = dataPath + "icons.png";
					tileCols = 11;
					tileRows = 1;
					break;			
			}
			if (path != null && sprites[currResID] == null)
			{
				// The returned Image is not stored in images, so it is owned only by the sprite.
				sprites[currResID] = createSprite(loadImage(path), tileCols, tileRows);
			}
		}	
	}
	
	public static void loadFonts(int resIDs[])
	{
		for (int i = 0; i < resIDs.length; i++)
		{
			int currResID = resIDs[i];
			// The slot is read before the switch, so every ID passed here must fit the two-element
			// fonts array.
			if (fonts[currResID] == null)
				switch (currResID)
				{
					case 0:
					{
						Image fontImage;
						if ((fontImage = loadImage(imagePath + "Font.png")) != null)
						{
							// The order of these characters has to match the order of entries in
							// each widths array below, one width per character.
							char[] chars = new char[] 
							{
								'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
								'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
								'Á', 'À', 'Ä', 'Å', 'Â', 'Ã',
								'Ç',
								'Č', 'Ď',
								'É', 'È', 'Ë', 'Ê',
								'Ě',
								'Í', 'Ì', 'Ï', 'Î',
								'Ľ', 'Ň',
								'Ñ',
								'Ó', 'Ò', 'Ö', 'Ô', 'Õ',
								'Ú', 'Ù', 'Ü', 'Û',
								'Ů',
								'Ý',
								'Ŕ', 'Ř',
								'Ś', 'Š',
								'Ť',
								'Ž',
								'ß', '$', '#', '&', '@', '\\', '€', '(', ')', '%', '°', '+', '=', '÷', '~', 'ˆ', '.', ',', ':', ';', '"', '!', '?', '¡', '¿', '_', '-',
								'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
								'\'', '/'
							};
							short[] widths = null;
							int charSpacing = 0;
							// glyph widths depend on the height of the font image
							switch (fontImage.getHeight())
							{
								case 13:
									charSpacing = 1;
									widths = new short[] {6, 6, 6, 7, 6, 6, 7, 6, 3, 6, 7, 6, 8, 7, 6, 6, 6, 6, 7, 7, 6,
										6, 10, 6, 7, 6, 6, 6, 6, 6, 6, 6, 6, 7, 6, 6, 7, 6, 7, 5, 3, 3, 4, 4, 6,
										6, 6, 6, 7, 6, 6, 7, 6, 6, 7, 6, 6, 6, 6, 7, 6, 6, 7, 6, 10, 6, 8, 8,
										10, 5, 8, 4, 3, 10, 5, 7, 6, 6, 7, 4, 3, 3, 3, 2, 5, 3, 6, 3, 6, 7, 5,
										7, 3, 6, 7, 7, 6, 7, 7, 7, 6, 3, 5};
									break;
								case 19:
									charSpacing = 1;
									widths = new short[] {9, 8, 9, 8, 9, 8, 9, 8, 4, 8, 9, 8, 11, 9, 8, 9, 9, 10, 9, 10,
										8, 9, 14, 10, 10, 8, 8, 8, 8, 9, 9, 9, 8, 9, 8, 9, 8, 9, 9, 8, 4, 5, 6,
										6, 9, 9, 9, 8, 9, 8, 9, 8, 9, 9, 8, 8, 9, 9, 9, 10, 9, 8, 9, 8, 13, 9,
										12, 10, 14, 7, 11, 5, 5, 13, 6, 9, 9, 8, 9, 6, 4, 4, 3, 3, 8, 3, 8, 3,
										9, 10, 7, 9, 5, 8, 9, 9, 9, 8, 9, 9, 9, 3, 7};
									break;
								case 37:
									charSpacing = 1;
									widths = new short[] {13, 13, 13, 12, 13, 13, 13, 12, 5, 13, 12, 13, 15, 13, 13, 13,
										15, 14, 13, 14, 14, 14, 21, 14, 14, 12, 12, 13, 13, 12, 13, 13, 13, 13,
										13, 13, 13, 12, 13, 11, 7, 7, 9, 9, 13, 13, 12, 13, 13, 13, 13, 13, 12,
										12, 13, 13, 13, 14, 13, 14, 13, 13, 14, 12, 20, 13, 16, 15, 21, 10, 17,
										7, 7, 19, 9, 15, 13, 13, 15, 9, 5, 5, 5, 5, 10, 5, 13, 5, 13, 15, 11,
										13, 7, 13, 14, 14, 12, 13, 13, 14, 13, 5, 11};
									break;
								case 45:
									charSpacing = 1;
									widths = new short[] {17, 17, 17, 18, 17, 16, 17, 17, 6, 17, 16, 17, 21, 17, 17, 17,
										19, 18, 18, 18, 17, 19, 30, 19, 18, 16, 17, 17, 17, 17, 17, 17, 18, 17,
										17, 17, 17, 17, 17, 15, 10, 9, 13, 13, 18, 17, 17, 18, 17, 17, 17, 17,
										17, 17, 17, 17, 17, 19, 18, 18, 18, 18, 18, 16, 26, 18, 22, 20, 28, 14,
										22, 9, 10, 26, 12, 19, 18, 16, 20, 13, 6, 7, 6, 7, 14, 6, 17, 6, 17, 19,
										14, 17, 9, 17, 18, 19, 17, 18, 18, 18, 17, 7, 14};
									break;
							}
							fonts[currResID] = new BitmapFont
								(
									fontImage,
									chars,
									widths,
									charSpacing,
									widths[widths.length - 1]
								);
						}
						break;
					}
				}
		}
	}
	
	public static void setLanguage(String lang)
	{
		// For "en" this gives "/lang/en/".
		langPath = "/lang/" + lang + "/";
		langPath = "/lang/" + lang + "/";
	}
	
	public static void loadTexts(int index)
	{
		System.out.println("langDir = " + langPath);
		// The index argument is not used, and the table always goes into texts[0]. Before
		// setLanguage has been called, the path is the root "/".
		texts[0] = new StringTable(X.instance, langPath + "m.csr");
	}
	
	public static void clearCache()
	{
	// Only images, sprites and fonts are cleared. The loaded string table in texts is kept.
	for (int i = 0; i < images.length; i++)
		images[i] = null;
	for (int i = 0; i < sprites.length; i++)
		sprites[i] = null;
	for (int i = 0; i < fonts.length; i++)
		fonts[i] = null;
	}
	
	public static void fillRectColored(Graphics g, Rect r, int red, int green, int blue)
	{
		// The color stays set on g after the call.
		g.setColor(red, green, blue);
		g.fillRect(r.x, r.y, r.width, r.height);
	}
	
	public static void drawImageAt(Graphics g, Image img, Rect r)
	{
		// The image is centred on the centre of r.
		g.drawImage(img, r.getCenterX(), r.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public static void drawImageXY(Graphics g, Image img, int x, int y)
	{
		g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawSpriteFrameAt(Graphics g, Sprite spr, Rect r, int frame)
	{
		// A negative frame draws nothing, so callers can pass -1 to hide a sprite.
		if (frame < 0)
			return;
		
		spr.setFrame(frame);
		// Only the top-left corner of r is used, and the sprite's own frame size decides how much
		// is drawn. The shared sprite keeps this frame and position after the call.
		spr.setPosition(r.x, r.y);
		spr.paint(g);
	}
	
	public static void drawSpriteFrame(Graphics g, Sprite spr, int x, int y, int frame)
	{
		if (frame < 0)
			return;
		
		spr.setFrame(frame);
		spr.setPosition(x, y);
		spr.paint(g);
	}
}
