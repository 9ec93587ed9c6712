package sk.minotra.c;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Rect;
import sk.minotra.resource.BitmapFont;
import sk.minotra.text.TextWrapper;

/**
 * A text wrapped to a width, drawn line by line centred on a rectangle.
 */
public final class TextLayout
{
	private BitmapFont	font;
	private TextWrapper	lines;
	
	public TextLayout(BitmapFont font)
	{
		this.font = font;
		lines = new TextWrapper(font);
	}
	
	public void setText(String text, int maxWidth)
	{
		lines.wrap(text, maxWidth);
	}
	
	public int getHeight()
	{
		return lines.getHeight();
	}
	
	/**
	 * Each line is centred on r's centre; with TOP the lines start at r.y, with VCENTER at r's
	 * centre.
	 */
	public void paint(Graphics g, Rect r, int anchor)
	{
		int y = (anchor & Graphics.VCENTER) != 0 ? r.getCenterY() : r.y;
		int count = getHeight() / font.getHeight();
		for (int i = 0; i < count; i++, y += font.getHeight())
			font.drawChars(g, lines.getLine(i).toCharArray(), r.getCenterX(), y, Graphics.HCENTER | Graphics.TOP);
	}
}
