package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

/**
 * A screen or a dialog: a container with a left and a right soft key item. A soft key that no
 * child takes is sent to that item's listener as state 0 (see KeyTask). The soft key items are
 * only registered here; callers add them as children themselves.
 */
public class BorderItem extends CompositeItem {
	private Item leftItem;
	private Item rightItem;
	private LayoutListener layoutListener;

	public BorderItem(ItemListener renderer, Graphics graphics) {
		super(renderer, graphics);
	}

	public final Item getLeftItem() {
		return leftItem;
	}

	public final void setLeftItem(Item item) {
		leftItem = item;
	}

	/** Registers the left soft key item unless the screen has its own. */
	public final void addLeft(Item item) {
		if (leftItem == null)
			leftItem = item;
	}

	public final Item getRightItem() {
		return rightItem;
	}

	public final void setRightItem(Item item) {
		rightItem = item;
	}

	public final void addRight(Item item) {
		if (rightItem == null)
			rightItem = item;
	}

	/** Lays this screen out again when the canvas changes its size. */
	public final void setLayoutListener(LayoutListener listener) {
		layoutListener = listener;
	}

	public final LayoutListener getLayoutListener() {
		return layoutListener;
	}
}
