/*
 * Holds the main menu's state: a background sprite, two fonts, six buttons, a frame rectangle and
 * a carousel, with active and initialized flags. The constructor leaves initialized false.
 */
package sk.minotra.screens;

import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.BitmapFont;
import sk.minotra.gui.Button;
import sk.minotra.gui.Carousel;
import sk.minotra.gui.Rect;

public final class MenuScreen {

    Sprite background;
    BitmapFont titleFont;
    BitmapFont textFont;
    Button newGameButton;
    Button continueButton;
    Button optionsButton;
    Button helpButton;
    Button scoreButton;
    Button exitButton;
    Rect frame;
    Carousel carousel;
    boolean initialized = false;
    public boolean active;

    public MenuScreen() {
        String[] langs = {
            "en", "de", "fr", "es", "br", "it"
        };
        initialized = false;
    }
}
