package sk.minotra.pow.ui;

import sk.minotra.gui.ItemListener;

/**
 * Marker type: adds nothing to ItemListener.
 */
public interface Callback extends ItemListener {
	// has no methods
}
