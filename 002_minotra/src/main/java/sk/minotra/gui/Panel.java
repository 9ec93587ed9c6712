package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.SpriteBorders;

/** A framed box: x, y is the centre. Drawn with a 9-frame border sprite. */
public final class Panel {
	public int x, y, width, height;

	public Panel(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getRight() {
		return x + (width >> 1);
	}

	public int getBottom() {
		return y + (height >> 1);
	}

	public void draw(Graphics g, Sprite sprite) {
		SpriteBorders.paintFrameBorder(g, new Rect(0, 0, Metrics.width, Metrics.height), sprite,
				new Rect(x - (width >> 1), y - (height >> 1), width, height));
	}
}
