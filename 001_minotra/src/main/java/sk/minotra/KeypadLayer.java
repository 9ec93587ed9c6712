/*
 * Offers each key press to the KeypadButton children in order and stops at the first one that
 * claims it; other children never see keys.
 */
package sk.minotra;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;

public final class KeypadLayer extends BorderItem {

	public KeypadLayer(final ItemListener listener, final Graphics surface) {
		super(listener, surface);
	}

	public final boolean handleKey(final short modifiers, final int keyCode,
			final int gameAction) {
		final Enumeration enumeration = this.children.elements();
		Item item;

		while (enumeration.hasMoreElements()) {
			item = (Item) enumeration.nextElement();
			if ((item instanceof KeypadButton)
					&& item.handleKey(modifiers, keyCode, gameAction))
				return true;
		}

		return false;
	}
}
