package sk.minotra.gui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A line of text in a system font and colour; it is never selected.
 */
public class StringItem extends Item {
	private String text;
	private Font font = Font.getDefaultFont();
	private int color;

	public StringItem(ItemListener renderer) {
		super(renderer);
		setSelectable(false);
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		invalidate();
	}

	public final Font getFont() {
		return font;
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	/** No fill behind the text. */
	public final int getBackgroundColor() {
		return -1;
	}

	public final int getAnchor() {
		return Graphics.TOP | Graphics.LEFT;
	}
}
