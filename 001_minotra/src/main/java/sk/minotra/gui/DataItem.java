package sk.minotra.gui;

/**
 * A row that shows a value; its id tells what kind of row it is.
 */
public class DataItem extends Item {
	public DataItem(ItemListener renderer) {
		super(renderer);
	}

	/** The value is the item's data: a score entry, a StringItem or null. */
	public Object getValue() {
		return getData();
	}
}
