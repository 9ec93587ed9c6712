/*
 * Looks up fonts, colors, images, rectangles and integer values by string name.
 */
package sk.minotra.resource;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import sk.minotra.gui.Rect;

public interface ResourceProvider {
	public Font  getFont(String  name);
	public int   getColor(String name);
	public Image getImage(String name);
	public Rect getRect(String name);
	public int   getIntValue(String name);
	public int   getIntResource(String name);
}
