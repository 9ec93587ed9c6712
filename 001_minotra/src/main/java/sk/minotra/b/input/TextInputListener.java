package sk.minotra.b.input;

import sk.minotra.gui.ItemListener;

/**
 * Marker interface for components that receive text input. It declares no methods
 * of its own.
 */
public interface TextInputListener extends ItemListener {
	
}
