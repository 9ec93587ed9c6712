package sk.minotra.gui;

/**
 * A row of ListView holding its content as data.
 */
public final class ListItem extends Widget {
	/** @param focusable not used: a selectable row can always be focused */
	public ListItem(ItemListener renderer, Object content, boolean selectable, boolean focusable) {
		super(renderer);
		setData(content);
		setSelectable(selectable);
	}
}
