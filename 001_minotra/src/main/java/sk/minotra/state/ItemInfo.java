package sk.minotra.state;

import sk.minotra.gui.Item;

/** Information about an Item: its state, index, row and position.
 */
public final class ItemInfo {

	/** The given state is not used; the state starts at 0. */
	public ItemInfo(Item item, short itemState) {
		// The itemState argument is ignored; state starts at 0.
		this.item = item;
		this.state = 0;
	}

	/** Cached item */
	public Item  getItem() { return item; }
	/** Item state */
	public short getState() {return state;}
	
	public void setState(short state) {
		this.state = state;
	}

	private Item item;
	private short state;
	private int index = -1;
	
	/** Item index within the list of items belonging to current screen,
	 *  -1 by default.
	 */
	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }

	/**
	 * Row is -1 until set, like index.
	 */
	private int row = -1;
	public int getRow() { return row; }
	public void setRow(int row) { this.row = row; }
	
	private int x;
	public int getX() { return x; }
	public void setX(int x) { this.x = x; }

	private int y;
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
}
