/*
 * Lets an item hand its painting, type, bounds and preferred size to a listener given that item.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

public interface ItemListener
{
	public void paint(Graphics renderer, Rect bounds, Item target);
	public short getType(Item target);
	public Rect getBounds(Item target);
	public Rect getPreferredSize(Item target);
}
