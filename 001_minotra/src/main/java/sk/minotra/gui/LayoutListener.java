package sk.minotra.gui;

/**
 * Places the items of a screen; called when the canvas changes its size.
 */
public interface LayoutListener {
	public void layoutKeys(CompositeItem panel);
}
