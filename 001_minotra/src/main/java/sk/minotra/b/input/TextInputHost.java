package sk.minotra.b.input;

import sk.minotra.gui.ItemListener;

/**
 * Marker interface for components that handle text input. It declares no methods
 * of its own.
 */
public interface TextInputHost extends ItemListener{

}
