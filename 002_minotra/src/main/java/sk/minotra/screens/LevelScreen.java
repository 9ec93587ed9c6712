/*
 * Holds the level selection screen's state: sprites, fonts, panel areas, a progress bar, six
 * buttons, a carousel and the selected level index, which starts at 0. The constructor only leaves
 * initialized false.
 */
package sk.minotra.screens;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.BitmapFont;
import sk.minotra.gui.Bar;
import sk.minotra.gui.Button;
import sk.minotra.gui.Carousel;
import sk.minotra.gui.Point;
import sk.minotra.gui.Rect;

public final class LevelScreen {

    public boolean active;
    Image background;
    Sprite sprite, selectedSprite;
    BitmapFont titleFont;
    BitmapFont textFont;
    Point point;
    Rect panel;
    Bar progressBar;
    Rect levelArea;
    Button playButton, backButton, nextButton, prevButton, resetButton, levelsButton;
    int selectedLevel = 0;
    Carousel carousel;
    boolean initialized = false;

    public LevelScreen() {
        initialized = false;
    }
}
