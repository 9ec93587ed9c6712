package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

/**
 * Items query this for their bounds and delegate their painting to it.
 */
public interface ItemListener
{
	public void paint(Graphics renderer, Rect bounds, Item target);
	public short getItemIndex(Item target);
	public Rect getItemBounds(Item target);
	public Rect getFocusBounds(Item target);
}
