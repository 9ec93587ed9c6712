package sk.minotra.gui;

/**
 * A row of a list, measured by the list's renderer.
 */
public class Widget extends DataItem {
	public Widget(ItemListener renderer) {
		super(renderer);
	}
}
