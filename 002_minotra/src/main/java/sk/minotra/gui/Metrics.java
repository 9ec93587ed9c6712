package sk.minotra.gui;

/** Screen size and the layout measures taken from it; the screen manager fills them from the canvas
 *  size on its first tick, before any layout.
 */
public final class Metrics {
	public static int width, height, centerX, centerY;
	public static int marginX, marginY, titleHeight, spacingX;
}
