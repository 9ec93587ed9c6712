package sk.minotra.gui;

/**
 * An item whose renderer only fills its bounds with the background colour.
 */
public class FillItem extends Item {
	public FillItem(ItemListener renderer) {
		super(renderer);
	}
}
