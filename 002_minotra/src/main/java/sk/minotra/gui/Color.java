package sk.minotra.gui;

/** An RGB colour, each part 0..255. */
public final class Color {
	public int red, green, blue;

	public Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
