/*
 * Holds three text renderers set to the platform default font, two plain ones and one
 * LabelledItem. It also serves as the renderer of a composite whose preferred height is that of
 * its tallest child, and it draws nothing itself.
 */
package sk.minotra.ui.style;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.Rect;
import sk.minotra.render.SpriteTextRenderer;
import sk.minotra.pow.ui.Callback;

public final class StyleSet implements Callback {
	private ItemListener primaryStyle;

	private ItemListener secondaryStyle;

	private ItemListener tertiaryStyle;

	public StyleSet() {
		primaryStyle = new SpriteTextRenderer();
		((SpriteTextRenderer) primaryStyle).setFont(Font.getDefaultFont());

		secondaryStyle = new SpriteTextRenderer();
		((SpriteTextRenderer) secondaryStyle).setFont(Font.getDefaultFont());

		tertiaryStyle = new LabelledItem();
		((LabelledItem) tertiaryStyle).setFont(Font.getDefaultFont());
	}

	public final ItemListener getPrimaryStyle() {
		return primaryStyle;
	}

	public final ItemListener getSecondaryStyle() {
		return secondaryStyle;
	}

	public final ItemListener getTertiaryStyle() {
		return tertiaryStyle;
	}

	/**
	 * Reports type 0 for every item.
	 */
	public final short getType(Item item) {
		return 0;
	}

	public final Rect getBounds(Item item) {
		return new Rect(item.getBounds());
	}

	/**
	 * Only the height is filled in; the position and width stay 0. The item must be a
	 * CompositeItem. Example: children preferring heights 12 and 20 give Rect(0, 0, 0, 20), and no
	 * children give height 0.
	 */
	public final Rect getPreferredSize(Item item) {
		// height of the tallest child
		int maxHeight = 0;
		Vector children;
		for (int index = (children = ((CompositeItem) item).getChildren()).size() - 1; index >= 0; index--) {
			Item child = (Item) children.elementAt(index);
			if (maxHeight < child.getRenderer().getPreferredSize(child).height) {
				maxHeight = child.getRenderer().getPreferredSize(child).height;
			}
		}
		return new Rect(0, 0, 0, maxHeight);
	}

	public final void paint(Graphics g, Rect r, Item item) {

	}
}
