/*
 * Paints a KeyHandlerItem by drawing its data as an Image, and passes a BorderItem to a delegate
 * renderer. The delegate is a FrameBorderRenderer unless setDelegate replaces it. Bounds and
 * preferred size both match the item's own bounds.
 */
package sk.minotra.render2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;
import sk.minotra.render.FrameBorderRenderer;

public final class ViewRenderer 
implements ItemListener {

	private ItemListener delegate = null;
	
	public ViewRenderer() {
		delegate = new FrameBorderRenderer();
	}
	
	/** Sets delegate renderer for rendering BorderItems.
	 *  @param delegate Delegate renderer
	 */
	public final void setDelegate(ItemListener delegate) {
		this.delegate = delegate;
	}
	
	public final short getType(Item item) {
		return 0;
	}

	public final Rect getBounds(Item item) {
		return new Rect(item.getBounds());
	}

	public final Rect getPreferredSize(Item item) {
		return new Rect(item.getBounds());
	}
	
	/** Draws the item's image centered on screen, or delegates BorderItems. */
	public final void paint(Graphics g, Rect area, Item item) {
		g.setClip(area.x, area.y, area.width, area.height);
		if (item instanceof KeyHandlerItem) {
			// An item with null data draws nothing.
			if (((KeyHandlerItem)item).getData() != null) {
				// The image is centered on the whole screen, not on area, so a 240x320 screen
				// anchors it at (120,160). The clip then trims anything outside area.
				g.drawImage((Image)((KeyHandlerItem)item).getData(), Canvas.screenWidth / 2, Canvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		} else if (item instanceof BorderItem) {
			delegate.paint(g, area, item);
		}
	}
}
