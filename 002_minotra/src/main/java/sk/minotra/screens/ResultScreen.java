/*
 * Holds the result screen's state: background image, sprite, two fonts, OK and menu buttons, a
 * panel, an icon, a carousel and a point. The constructor only leaves initialized false.
 */
package sk.minotra.screens;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.BitmapFont;
import sk.minotra.gui.Button;
import sk.minotra.gui.Carousel;
import sk.minotra.gui.Icon;
import sk.minotra.gui.Point;
import sk.minotra.gui.Rect;

public final class ResultScreen {

    Image background;
    Sprite sprite;
    BitmapFont titleFont;
    BitmapFont textFont;
    Button okButton, menuButton;
    Rect panel;
    Icon icon;
    Carousel carousel;
    Point point;
    boolean initialized = false;
    public boolean active;

    public ResultScreen() {
        initialized = false;
    }
}
