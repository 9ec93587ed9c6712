package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.resource.BitmapFont;

/** A progress bar of 002's screens. The code gives it no size or value, so it draws nothing. */
public final class Bar {
	public void paint(Graphics g, BitmapFont font) {
	}
}
