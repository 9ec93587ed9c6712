package sk.minotra.gui;

/**
 * The layout a container may be given with setLayout: bounds and sizes of its items.
 */
public interface Layout extends ItemListener {
}
