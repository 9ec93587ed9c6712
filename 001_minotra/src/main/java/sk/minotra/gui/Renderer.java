package sk.minotra.gui;

/* Drawing engine for GUI elements. */

public interface Renderer extends ItemListener
{

}
