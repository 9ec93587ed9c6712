package sk.minotra.gui;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

/**
 * A menu list. The caller puts its items in cells, side by side or one under another; the list
 * shifts them so that the selected one stays within its bounds, and a list with nothing to select
 * scrolls its content with the up and down keys. The action of an item (fire, '5' or a touch) is
 * reported as state 0 of the list itself, a change of the selection as state 13.
 */
public final class ListBox extends CompositeItem implements ItemInfoListener {
	private static final int SCROLL_STEP = 10;

	private boolean scroll;
	private Rect position;

	public ListBox(ItemListener renderer, Graphics graphics) {
		super(renderer, graphics);
	}

	/** Keeps the selected item in view. */
	public void enableScroll() {
		scroll = true;
	}

	/** An item with no listener of its own reports its action through the list. */
	public void add(Item item) {
		if (item.self() == null)
			item.setListener(this);
		super.add(item);
	}

	public void onItemInfo(ItemInfo info) {
		if (info.getState() == 0)
			dispatchEvent(self(), (short) 0);
	}

	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		position = new Rect(bounds);
	}

	/** Where the list was placed, a copy of the bounds that callers may move apart from them. */
	public Rect getPosition() {
		return position;
	}

	public boolean handleKey(short action, int keyCode, int gameAction) {
		if (super.handleKey(action, keyCode, gameAction)) {
			ensureVisible(getSelected());
			return true;
		}
		if (action != 0 || getSelected() != null || getItems().isEmpty())
			return false;
		if (gameAction == Canvas.UP || keyCode == '2')
			scrollContent(SCROLL_STEP);
		else if (gameAction == Canvas.DOWN || keyCode == '8')
			scrollContent(-SCROLL_STEP);
		else
			return false;
		return true;
	}

	/** Items laid out one under another. */
	public void layoutItems() {
		ensureVisible(getSelected());
	}

	/** Items laid out side by side. */
	public void updateLayout() {
		ensureVisible(getSelected());
	}

	public void nextPage() {
		selectNext();
		ensureVisible(getSelected());
	}

	public void prevPage() {
		selectPrevious();
		ensureVisible(getSelected());
	}

	public void setSelectedItem(Item item) {
		select(item);
		ensureVisible(getSelected());
	}

	/** Moves the list with its items by dx, dy; moving the bounds back then leaves the items moved. */
	public void setOffset(int dx, int dy) {
		translate(dx, dy);
		invalidate();
	}

	private void ensureVisible(Item item) {
		if (!scroll || item == null || item.getBounds() == null || getBounds() == null)
			return;
		Rect view = getBounds(), r = item.getBounds();
		int dx = r.x < view.x ? view.x - r.x : r.getRight() > view.getRight() ? view.getRight() - r.getRight() : 0;
		int dy = r.y < view.y ? view.y - r.y : r.getBottom() > view.getBottom() ? view.getBottom() - r.getBottom() : 0;
		if (dx != 0 || dy != 0)
			shift(dx, dy);
	}

	/** Moves the content by dy, no further than its ends allow. */
	private void scrollContent(int dy) {
		Rect content = null;
		for (Enumeration e = getItems().elements(); e.hasMoreElements();) {
			Item item = (Item) e.nextElement();
			if (item.getBounds() == null)
				continue;
			if (content == null)
				content = new Rect(item.getBounds());
			else
				content.union(item.getBounds());
		}
		if (content == null)
			return;
		Rect view = getBounds();
		if (dy > 0)
			dy = Math.min(dy, Math.max(0, view.y - content.y));
		else
			dy = Math.max(dy, Math.min(0, view.getBottom() - content.getBottom()));
		if (dy != 0)
			shift(0, dy);
	}

	private void shift(int dx, int dy) {
		for (Enumeration e = getItems().elements(); e.hasMoreElements();) {
			Item item = (Item) e.nextElement();
			if (item instanceof CompositeItem)
				((CompositeItem) item).translate(dx, dy);
			else if (item.getBounds() != null) {
				item.getBounds().x += dx;
				item.getBounds().y += dy;
			}
		}
		invalidate();
	}
}
