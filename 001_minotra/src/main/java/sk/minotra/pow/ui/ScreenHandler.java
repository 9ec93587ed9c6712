package sk.minotra.pow.ui;

import sk.minotra.gui.ItemListener;

public interface ScreenHandler extends ItemListener {
	// has no methods
}
