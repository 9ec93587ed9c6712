package sk.minotra.resource;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.gui.Rect;

/** Represents bitmap font drawn from a single image.
 */
public final class BitmapFont {
	/** Characters in font */
	private	char[]	chars;
	/** Character widths in font */
	private short[]	charWidths	= null;
	/** X coordinates of characters in font image */
	private short	charX[]		= null;
	/** Y coordimates of characters in font image */
	private short	charY[]		= null;
	/** Used font image */
	private Image	image		= null;
	/** Character height */
	private int		charHeight	= 0;
	/** Line height */
	private int		lineHeight	= 0;
	/** Width of whitespace ' ' symbol */
	private int		spaceWidth	= 0;
	/** Character spacing */
	private int		charSpacing	= 0;
	
	/** CONSTRUCTOR. Creates bitmap font from image. Character rows in the image
	 *  are separated by '\n' newline character in the char array.
	 *  @param font		Valid font image, that will be used for rendering. 
	 *  @param chars	Char array representing all characters in bitmap.
	 *  @param charWidths Sizes of individual characters, so we can correctly advance to next position during rendering.
	 *  @param width	Not used.
	 *  @param height	Not used.
	 */
	public BitmapFont(Image font, char[] chars, short charWidths[], int width, int height) {
		// Each '\n' in chars begins a new glyph row in the image; all rows share one height.
		int i, index, x, y;
		image = font;
		this.charWidths = charWidths;
		spaceWidth = 5;
		int charRows = 1;
		charSpacing = 1;

		for (i = 0; i < chars.length; i++) {
			if (chars[i] == '\n')
				charRows++;
		}
		// With a 60 px image and two '\n', three rows make charHeight 20. Integer division drops
		// any remainder.
		lineHeight = charHeight = font.getHeight() / charRows;
		// Newlines take no glyph slot, so charWidths is indexed by glyph, not by position in the
		// input array.
		this.chars = new char[chars.length - (charRows - 1)];
		charX = new short[this.chars.length];
		charY = new short[this.chars.length];
		for (i = index = x = y = 0; i < chars.length; i++) {
			if (chars[i] != '\n') {
				this.chars[index] = chars[i];
				charX[index] = (short) x;
				charY[index] = (short) y;
				// x runs on within a row with no spacing between glyphs in the image.
				x += charWidths[index];
				index++; 
			} else {
				x = 0;
				y += charHeight;
			}
		}
	}
	
	/** Draws text into graphics object
	 *  @param g		Graphics context used for rendering.
	 * 	@param text		Char array of text
	 *  @param x 		Horizontal text position
	 *  @param y 		Vertical text position
	 *  @param anchor	Graphics anchor: LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM
	 *  @see Graphics
	 *  @see BitmapFont
	 */
	public final void drawChars(Graphics g, char[] text, int x, int y, int anchor) {
		int i, charIndex, textLength = text.length;
		if ((anchor & Graphics.HCENTER) != 0)
			x -= charsWidth(text) / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= charsWidth(text);
		if ((anchor & Graphics.VCENTER) != 0)
			y -= charHeight / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= charHeight;
		Rect clip = new Rect(
					g.getClipX(),
					g.getClipY(),
					g.getClipWidth(),
					g.getClipHeight());
		for (i = 0; i < textLength; i++) {
			// Characters missing from the font advance by spaceWidth with no charSpacing added.
			if ((charIndex = indexOfChar(text[i])) == -1) {
				// this character is not found, advance position
				x += spaceWidth;
				continue;
			}
			// Only glyphs that overlap the current clip are drawn.
			if (x + charWidths[charIndex] > clip.x && 
				x	< clip.x + clip.width &&
				y + charHeight > clip.y && 
				y	< clip.y + clip.height) {
				// ak je znak viditelny, render it
				Rect itemClip = new Rect(
						x,
						y,
						charWidths[charIndex],
						charHeight);
				// Shrink the glyph clip to its overlap with the caller's clip so no pixels of
				// nearby glyphs show.
				if (x < clip.x) {
					itemClip.x = clip.x;
					itemClip.width = charWidths[charIndex] - (clip.x - x);
				}
				if (y < clip.y) {
					itemClip.y = clip.y;
					itemClip.height = charHeight -(clip.y - y);
				}
				if (itemClip.x + itemClip.width > clip.x + clip.width) {
					itemClip.width -= itemClip.x + itemClip.width - (clip.x + clip.width); 
				}
				if (itemClip.y + itemClip.height > clip.y + clip.height) {
					itemClip.height -= itemClip.y + itemClip.height - (clip.y + clip.height); 
				}
				g.setClip(itemClip.x, itemClip.y, itemClip.width, itemClip.height);
				// The whole font image is drawn, moved so this glyph sits at (x, y); the clip
				// reveals only this glyph.
				g.drawImage(image, 
						x - charX[charIndex],
						y - charY[charIndex],
						Graphics.TOP | Graphics.LEFT);
			}
				x += charWidths[charIndex] + charSpacing;
		}		
		// Restores the caller's clip, which each drawn glyph replaced.
		g.setClip(clip.x, clip.y, clip.width, clip.height);
	}
	
	/** Returns index of given char in other char array
	 *  @param  chr Searched character
	 *  @return Returns index of char or -1 if this char was not found in array.
	 */
	private int indexOfChar(char chr) {
		// Searches from the end, so for a repeated char the last entry wins.
		for (int i = chars.length - 1; i >= 0; i--) {
			if (chars[i] == chr)
				return i;
		}
		return -1;
	}
	
	/** Returns total text width 
	 *  @param text Computed text
	 *  @return Text width in pixels. 
	 */ 
	public final int charsWidth(char text[]) {
		// charIndex first holds the text length, then the glyph index inside the loop.
		int i, charIndex = text.length, width = 0;
		for (i = charIndex - 1; i >= 0; i--) {
			if ((charIndex = indexOfChar(text[i])) == -1) {
				// this character is not found, advance position
				width += spaceWidth;
				continue;
			}
			// Adds charSpacing after every glyph, the last one included, matching how drawChars
			// advances.
			width += charWidths[charIndex] + charSpacing;
		}
		return width;
	}
	
	/** Returns height of character */ 
	public final int getCharHeight() {
		return charHeight;
	}
	
	/** Returns height of line of characters */ 
	public final int getHeight() {
		return lineHeight;
	}
}
