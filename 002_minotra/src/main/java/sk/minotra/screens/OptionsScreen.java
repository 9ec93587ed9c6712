/*
 * Holds the options screen's state: fonts, panel and close areas, OK and cancel buttons, a
 * scrolling help text, a bar and a colour. The constructor only leaves initialized false.
 */
package sk.minotra.screens;

import sk.minotra.resource.BitmapFont;
import sk.minotra.gui.Bar;
import sk.minotra.gui.Button;
import sk.minotra.gui.Color;
import sk.minotra.gui.Point;
import sk.minotra.gui.Rect;
import sk.minotra.gui.ScrollText;

public final class OptionsScreen {

    BitmapFont titleFont;
    BitmapFont textFont;
    Rect panel, closeArea;
    Button okButton, cancelButton;
    Point point;
    ScrollText helpText;

    public boolean active;
    boolean initialized = false;
    Bar progressBar;
    Color color;

    public OptionsScreen() {
        initialized = false;
    }
}
