/*
 * Holds the main game screen's state, and lays out and paints a tiled background with a row of
 * icon buttons along the bottom. initLayout needs board and Resources.sprites loaded. It starts
 * the board, places five buttons, links their centres into a carousel and sets ready. paintLevel
 * and paintHud both tile sprite 0 on a 30-pixel grid ending at hudY; paintLevel then draws the
 * buttons, and paintHud draws the panels, bar and menu button, which must be assigned first.
 */
package sk.minotra.screens;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.Settings;
import sk.minotra.resource.BitmapFont;
import sk.minotra.gui.Bar;
import sk.minotra.gui.Button;
import sk.minotra.gui.Carousel;
import sk.minotra.gui.Color;
import sk.minotra.gui.Point;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Panel;
import sk.minotra.gui.ScrollText;
import sk.minotra.board.Scene;

/**
 *  Hlavna hracia obrazovka
 */
public final class GameScreen {


    // resources:
    boolean initialized = false;
    Image background;

    Scene board;
    public boolean paused;
    BitmapFont titleFont, scoreFont, timeFont;

    Button menuButton;
    Button restartButton;
    boolean ready = false;
    private Sprite icons;
    Button undoButton;
    Button soundButton;
    Button shuffleButton;
    Button newGameButton;
    Button optionsButton;
    private Carousel carousel;
    private int hudY;
    private int rowCount;
    private int colCount;

    // GUI
    boolean hudVisible = false;
    Panel scoreRect;
    Bar progressBar;
    Panel timeRect;
   
    ScrollText helpText;

    Color color;
    boolean changed = false;
    String message;
  
    HelpScreen helpScreen;

    public GameScreen() {
        initialized = false;
    }

    final void initLayout() {
        board.start();
        
        icons = Resources.sprites[1];
        
        // One tenth of the icon sprite's size is used as the margin from the screen edges.
        int marginX = icons.getWidth() / 10;
        int marginY = icons.getHeight() / 10;

        // Buttony spravime a pridelime do nich potrebne pozicie
        undoButton = new Button(0, 0, icons.getWidth(), icons.getHeight());
        undoButton.setLeft(marginX);
        undoButton.setBottom(Metrics.height - marginY);


        optionsButton = new Button(0, 0, icons.getWidth(), icons.getHeight());
        optionsButton.setRight(Metrics.width - marginX);
        optionsButton.setBottom(Metrics.height - marginY);
        // v strede sa vyskytuju 3 button

        int space = optionsButton.getLeft() - undoButton.getRight() - 3 * icons.getWidth();
        space /= 4;
        soundButton = new Button(0, 0, icons.getWidth(), icons.getHeight());
        soundButton.setLeft(undoButton.getRight() + space);

        soundButton.setBottom(Metrics.height - marginY);
        shuffleButton = new Button(0, 0, icons.getWidth(), icons.getHeight());
        shuffleButton.setLeft(soundButton.getRight() + space);
        shuffleButton.setBottom(Metrics.height - marginY);
        newGameButton = new Button(0, 0, icons.getWidth(), icons.getHeight());
        newGameButton.setLeft(shuffleButton.getRight() + space);
        newGameButton.setBottom(Metrics.height - marginY);


         // The order here is the order the carousel moves through: undo, sound, shuffle, new game,
         // options.
         Point[] coords = {
            undoButton.position,
            soundButton.position,
            shuffleButton.position,
            newGameButton.position,
            optionsButton.position
        };


        // The array holds the buttons' own Point objects, so the carousel hands back their current
        // centres.
        carousel = new Carousel(coords);
        // With a count of 5, all five buttons form one row and the index equals the column;
        // select(4, 0) starts on options, the last entry.
        carousel.setOrientation(5);
        carousel.select(4, 0);

        hudY = Metrics.height - 30 - Resources.sprites[8].getHeight() - (Resources.sprites[8].getHeight() >> 3);
        // One extra row and column let the 30-pixel tiles cover partial cells; a 320-pixel height
        // gives 11, and the loops then paint 12 rows.
        rowCount = Metrics.height / 30 + 1;
        colCount = Metrics.width / 30 + 1;
        ready = true;
    }

    final void hideLayout() {
        ready = false;
    }

    final void paintLevel(Graphics g) {
        // Rows run from rowCount down to 0, so tiles are painted from the top downward, ending
        // with the row at hudY.
        for (int y = rowCount; y >= 0; y--) {
            for (int x = 0; x < colCount; x++) {
                Resources.sprites[0].setPosition(x * 30, hudY - y * 30);
                Resources.sprites[0].paint(g);
            }
        }

        //HUD

        undoButton.draw(g, icons, 10);
            // The sound icon shows frame 0 when sound is on and frame 1 when it is off.
            if (Settings.soundOn) {
                soundButton.draw(g, icons, 0);
            } else {
                soundButton.draw(g, icons, 1);
            }
        shuffleButton.draw(g, icons, 9);
        newGameButton.draw(g, icons, 12);
        optionsButton.draw(g, icons, 11);
    }

    final void paintHud(Graphics g) {
        for (int y = rowCount; y >= 0; y--) {
            for (int x = 0; x < colCount; x++) {
                Resources.sprites[0].setPosition(x * 30, hudY - y * 30);
                Resources.sprites[0].paint(g);
            }
        }
        scoreRect.draw(g, Resources.sprites[11]);
        progressBar.paint(g, titleFont);
        timeRect.draw(g, Resources.sprites[11]);
        // helpText is optional; when it is null, only the help text is left out.
        if (helpText != null) {
            helpText.draw(g, timeFont, this.color);
        }
        menuButton.draw(g, Resources.sprites[1], 3);
    }

    final void resetState() {
        // helpScreen must be set before this runs; its initialized and active flags are cleared
        // along with changed.
        helpScreen.initialized = false;
        helpScreen.active = false;
        changed = false;
    }
}
