/*
 * Holds the help screen's state. The constructor only leaves initialized false;
 * GameScreen.resetState clears initialized and active.
 */
package sk.minotra.screens;

import sk.minotra.resource.BitmapFont;
import sk.minotra.gui.Bar;
import sk.minotra.gui.Button;
import sk.minotra.gui.Carousel;

public final class HelpScreen {

    public boolean active;
    Bar scrollBar;
    BitmapFont font;
    public Carousel pages;
    public Button backButton, nextButton;
    boolean initialized = false;

    public HelpScreen() {
        initialized = false;
    }
}
