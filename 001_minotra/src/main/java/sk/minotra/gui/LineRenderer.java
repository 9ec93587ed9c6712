/*
 * Marker subtype of ItemListener that adds no methods of its own.
 */
package sk.minotra.gui;

public interface LineRenderer extends ItemListener
{

}
