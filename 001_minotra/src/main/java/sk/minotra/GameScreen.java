/*
 * Runs one round of a keypad game on a grid of twelve buttons. The constructor loads the shared
 * images and builds the render styles, and createScreen lays out the item tree; onItemInfo then
 * handles presses and the root item's ticks. All game values live in the ClickSequence. Each tick
 * may light a random slot and mark another as missed, and presses add progress or, in mode 0, use
 * a charge. setMode resets the sequence and clears running, so the next first tick restarts it.
 * When the sequence reports it is finished, the tick builds a result popup whose OK button sends
 * the mode and progress to the controller.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;
import sk.minotra.render.FillBorderRenderer;
import sk.minotra.render.TextImageRenderer;
import sk.minotra.resource.BitmapFont;
import sk.minotra.resource.ImageLoader;
import sk.minotra.resource.StringTable;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

public final class GameScreen implements ItemInfoListener {

    private Canvas screen;
    private GameController controller;
    private StringTable resources;
    private static String dcSkinPath = "/dcSkin.png";
    private static Sprite dcSkin;
    private static String dbSkinPath = "/dbSkin.png";
    private static Sprite dbSkin;
    /**
     * These images are static, so they are shared by every GameScreen; the constructor and
     * createScreen load each one only while it is still null.
     */
    private static Image numbersImage;
    private static Image backgroundImage;
    private static Image resultImage;
    // layer styling
    private FillBorderRenderer boardLayer;
    private FillBorderRenderer popupLayer;
    private TextImageRenderer boardStyle;
    private TextImageRenderer buttonStyle;
    private TextImageRenderer labelStyle;
    /**
     * These are the glyphs of numbersImage in order, and glyphWidths gives each glyph's width at
     * the same index, so 'x' at index 10 is 14 pixels wide. Text drawn with numberFont can only
     * use these characters, which is why the mode label is prefixed with 't' or 'l'.
     */
    private static char[] glyphChars = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 't', 'l'};
    private static short[] glyphWidths = new short[]{8, 14, 12, 13, 15, 14, 12, 15, 14, 14, 14, 18, 18};
    private static BitmapFont numberFont;
    /**
     * Every game value shown on screen (mode, progress, charges, seconds left) is read from this
     * object, and onItemInfo changes it on ticks and presses.
     */
    private ClickSequence sequence;
    /** False until the first tick of a game, which comes once the mode's intro is closed. */
    private boolean running;
    /**
     * Each keypad button gets this same array as its offset, by reference.
     */
    private static final int[] cellInsets = new int[]{10, 15};

    public GameScreen(MIDlet midlet, Canvas canvas, GameController controller) {
        this.screen = canvas;
        this.controller = controller;
        this.sequence = new ClickSequence();
        // load resources
        resources = new StringTable(midlet, "/g.csr");
        // init
        if (numbersImage == null) {
            numbersImage = ImageLoader.loadImage("/numbers.png");
        }
        // The font is rebuilt on every construction even though its image is cached, and the
        // static field keeps the newest one.
        numberFont = new BitmapFont(numbersImage, glyphChars, glyphWidths, 1, 5);
        // root layer
        boardLayer = new FillBorderRenderer();
        boardLayer.setColor(0x00000000);
        // popup layer
        popupLayer = new FillBorderRenderer();
        if (dcSkin == null) {
            dcSkin = ImageLoader.createSprite(ImageLoader.loadImage(dcSkinPath), 3, 3);
        }
        popupLayer.setSprite(dcSkin);
        popupLayer.setColor(0x00DE0000);
        // board item style
        boardStyle = new TextImageRenderer();
        boardStyle.setFont(GameController.menuFont);
        boardStyle.setSelectedFont(GameController.menuFont);
        boardStyle.setNormalColor(-1);
        boardStyle.disableSelectedColor(-1);
        // button style     
        buttonStyle = new TextImageRenderer();
        if (dbSkin == null) {
            dbSkin = ImageLoader.createSprite(ImageLoader.loadImage(dbSkinPath), 3, 1);
        }
        buttonStyle.setBackgroundSprite(dbSkin);
        buttonStyle.setFont(GameController.smallFont);
        buttonStyle.setNormalColor(-1);
        buttonStyle.disableSelectedColor(-1);
        // label style
        labelStyle = new TextImageRenderer();
        labelStyle.setFont(numberFont);
        labelStyle.setSelectedFont(numberFont);
        labelStyle.setNormalColor(-1);
        labelStyle.disableSelectedColor(-1);
    }

    public final BorderItem createScreen() {
        // root item
        KeypadLayer root = new KeypadLayer(this.boardLayer, screen.getRoot().getGraphics());
        root.setId(10000);
        Rect bounds = new Rect(0, 0, Canvas.screenWidth, Canvas.screenHeight);
        root.setRect(bounds);
        // register for events
        root.setListener(this);
        root.addListener(this);
        // background
        if (backgroundImage == null) {
            backgroundImage = Util.loadImage("/bg.png");
        }
        KeyHandlerItem background = new KeyHandlerItem(boardStyle, false);
        background.setId(2);
        background.setData(backgroundImage);
        background.setRect(new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight()));
        root.add(background);

        // mode label
        KeyHandlerItem modeLabel = new KeyHandlerItem(labelStyle, false);
        modeLabel.setId(6);
        // The label reads the sequence's current mode, so setMode must come before createScreen
        // for the label to match. For example, mode 0 with 3 charges shows "l3", and mode 1 with
        // 20 seconds left shows "t20".
        modeLabel.setText(sequence.getMode() == 0 ? "l"+sequence.getCharges() : "t"+sequence.getSecondsLeft());
        modeLabel.setRect(new Rect(20, 2, 90, 20));

        // score label
        KeyHandlerItem scoreLabel = new KeyHandlerItem(labelStyle, false);
        scoreLabel.setId(5);
        scoreLabel.setText("0");
        scoreLabel.setRect(new Rect(140, 2, 90, 20));

        // close button
        KeyHandlerItem closeButton = new KeyHandlerItem(labelStyle, false);
        closeButton.setId(3);
        closeButton.setText("x");
        // The close button sits in the bottom-right corner, sized to the 'x' glyph: 14 pixels wide
        // and one character high.
        closeButton.setRect(new Rect(Canvas.screenWidth - glyphWidths[10], Canvas.screenHeight - numberFont.getCharHeight(), glyphWidths[10], numberFont.getCharHeight()));
        closeButton.setListener(this);

        root.add(modeLabel);
        root.add(scoreLabel);
        // button items
        KeyRenderer keyRenderer = new KeyRenderer();

        // The grid has three columns and four rows. For example, i = 7 gives column 1 and row 2,
        // so x = 23 + 75 = 98 and y = 23 + 146 = 169.
        for (int i = 0; i < 12; i++) {
            KeypadButton button = new KeypadButton(keyRenderer, i);
            // Ids 100 to 111 let onItemInfo recover the slot index by subtracting 100.
            button.setId(i + 100);
            button.setRect(keyRenderer.getPreferredSize(button));
            button.getRect().x = 23 + 75 * (i % 3);
            button.getRect().y = 23 + 73 * (i / 3);
            button.offset = cellInsets;
            button.setListener(this);
            root.add(button);
        }
        // The close button is added after the keypad and then selected, so it holds the first
        // selection.
        root.add(closeButton);
        root.select(closeButton);

        return root;
    }

    public final void onItemInfo(ItemInfo info) {
        // screen items
        switch (info.getItem().getId()) {
            case 3:
                // Only state 0 of the close button reaches the controller, as message 1.
                if (info.getState() == 0) {
                    controller.onMessage(1, null);
                }
                break;
            case 10:
                if (info.getState() == 0) {
                    // The OK button of the result popup reports the finished round as message 2,
                    // carrying {mode, progress}.
                    controller.onMessage(2, new int[]{sequence.getMode(), sequence.getProgress()});
                }
                break;
            case 10000:
                // Each state-7 event from the root is one tick. It starts the round if needed and
                // repaints, then either ends the round or changes the slots.
                if (info.getState() == 7) {
                    // the clock starts with the first tick, not while the intro is shown
                    if (!running) {
                        running = true;
                        sequence.init(sequence.getMode());
                    }
                    // The root is invalidated on every tick, including the tick that ends the
                    // round.
                    info.getItem().invalidate();
                    if (sequence.isFinished()) {

                        // The popup goes to the controller held in FastClick.game. Here game, and
                        // root and screen further down, are only other names for this and
                        // resultView.
                        GameController c = FastClick.game;
                        GameScreen game = this;

                        BorderItem resultView = new BorderItem(game.popupLayer, game.screen.getRoot().getGraphics());
                        resultView.setId(7);
                        // The popup is inset by an eighth of the screen on each side. On a 240x320
                        // screen that gives x = 30, y = 40, width 180 and height 240.
                        resultView.setRect(new Rect(Canvas.screenWidth / 8, Canvas.screenHeight / 8, Canvas.screenWidth - (Canvas.screenWidth / 4), Canvas.screenHeight - (Canvas.screenHeight / 4)));
                        resultView.setListener(game);
                        resultView.addListener(game);

                        // Children are placed inside the inner area the popup layer reports, not
                        // inside the popup's own rect.
                        Rect resultAvailableSpace = game.popupLayer.getBounds(resultView);
                        KeyHandlerItem scoreLabel = new KeyHandlerItem(game.boardStyle, false);
                        scoreLabel.setId(11);
                        if (resultImage == null) {
                            resultImage = Util.loadImage("/result.png");
                        }
                        scoreLabel.setData(resultImage);
                        // The image is centred horizontally and starts an eighth of the way down.
                        // With an available width of 160 and an image 100 wide, it starts 30
                        // pixels in from the area's left edge.
                        scoreLabel.setRect(new Rect(resultAvailableSpace.x + (resultAvailableSpace.width - resultImage.getWidth()) / 2,
                                resultAvailableSpace.y + resultAvailableSpace.height / 8, resultImage.getWidth(), resultImage.getHeight()));
                        KeyHandlerItem scoreTextLabel = new KeyHandlerItem(game.boardStyle, false);
                        scoreTextLabel.setId(8);
                        scoreTextLabel.setText(game.resources.getString(4).toUpperCase() + ":");
                        // The text label sits a quarter of the way down plus the image height,
                        // below the image. Its height follows buttonStyle's font even though
                        // boardStyle draws it.
                        scoreTextLabel.setRect(new Rect(resultAvailableSpace.x,
                                resultAvailableSpace.y + resultAvailableSpace.height / 4 + resultImage.getHeight(),
                                resultAvailableSpace.width, game.buttonStyle.getFont().getCharHeight()));
                        KeyHandlerItem scoreValueLabel = new KeyHandlerItem(game.boardStyle, false);
                        scoreValueLabel.setId(9);
                        scoreValueLabel.setText(game.sequence.getProgress() + "");
                        // The value label is placed directly beneath the text label, full width.
                        scoreValueLabel.setRect(new Rect(resultAvailableSpace.x,
                                scoreTextLabel.getRect().y + scoreTextLabel.getRect().height,
                                resultAvailableSpace.width, game.buttonStyle.getFont().getCharHeight()));

                        resultView.add(scoreLabel);
                        resultView.add(scoreTextLabel);
                        resultView.add(scoreValueLabel);

                        String okMessage = "o";
                        int id = 10;
                        BorderItem root = resultView;
                        GameScreen screen = game;

                        KeyHandlerItem button = new KeyHandlerItem(screen.buttonStyle, false);
                        button.setId(id);
                        button.setFocusable(true);
                        button.setListener(screen);
                        button.setText(okMessage);
                        Rect prefSize = screen.buttonStyle.getPreferredSize(button);
                        // The OK button is anchored to the screen's bottom-right corner, one pixel
                        // above the bottom, not to the popup.
                        button.setRect(new Rect(Canvas.screenWidth - prefSize.width, Canvas.screenHeight - prefSize.height - 1, prefSize.width, prefSize.height));
                        // root is resultView, so focus starts on the OK button.
                        root.select(button);
                        resultView.add(button);

                        c.setLayer(resultView);
                        // Returning here skips slot insertion and removal on the final tick.
                        return;
                    }
                    // generate new slots
                    if (sequence.canInsert()) {
                        int indexOfInserted = sequence.insertRandom();
                        // A negative index means nothing was inserted. Otherwise the button with
                        // id 100 + index shows the image index picked by Util.randomIndex(5).
                        if (indexOfInserted >= 0) {
                            int imageIndex = Util.randomIndex(5);
                            ((KeypadButton) screen.getCurrent().getChild(100 + indexOfInserted)).press(imageIndex);
                        }
                    }
                    // miss random old slots
                    if (sequence.canRemove()) {
                        // The picked slot is removed from the sequence before its button is shown
                        // as missed.
                        int slotToRemove = sequence.pickRandomSlot();
                        sequence.removeSlot(slotToRemove);
                        ((KeypadButton) screen.getCurrent().getChild(100 + slotToRemove)).setMissed();
                    }
                    // Only mode 1 refreshes its label on each tick, with the seconds left; mode
                    // 0's label changes only on a wrong press.
                    if (sequence.getMode() == 1) {
                        ((KeyHandlerItem) screen.getCurrent().getChild(6)).setText("t" + sequence.getSecondsLeft());
                    }
                }
                break;
            default:
                // This range covers the keypad buttons; for example, id 107 is slot 7.
                if (info.getItem().getId() >= 100 && info.getItem().getId() < 112) {
                    if (info.getState() == 0) {
                        switch (sequence.getMode()) {
                            case 0:
                                // In mode 0 order matters: only the slot the sequence reports as
                                // first counts. The button is cleared and the score label updated.
                                if (sequence.isFirstSlot(info.getItem().getId() - 100)) {
                                    SoundSettings.soundPlayer.play(SoundSettings.SOUND_GOOD, 1);
                                    sequence.addProgress();
                                    sequence.removeSlot(info.getItem().getId() - 100);
                                    ((KeypadButton) info.getItem()).setPressed();
                                    ((KeyHandlerItem) screen.getCurrent().getChild(5)).setText(sequence.getProgress() + "");
                                } else {
                                    // Any other press in mode 0 costs a charge, and the label
                                    // shows the new count.
                                    SoundSettings.soundPlayer.play(SoundSettings.SOUND_BAD, 1);
                                    sequence.useCharge();
                                    ((KeyHandlerItem) screen.getCurrent().getChild(6)).setText("l" + sequence.getCharges());
                                }
                                break;
                            case 1:
                                // In mode 1 any active slot counts. A press on an inactive slot
                                // does nothing: no sound, no charge, no progress.
                                if (sequence.contains(info.getItem().getId() - 100)) {
                                    SoundSettings.soundPlayer.play(SoundSettings.SOUND_GOOD, 1);
                                    sequence.addProgress();
                                    sequence.removeSlot(info.getItem().getId() - 100);
                                    ((KeypadButton) info.getItem()).setPressed();
                                    ((KeyHandlerItem) screen.getCurrent().getChild(5)).setText(sequence.getProgress() + "");
                                }
                                break;
                        }
                    }
                }
        }
    }

    public final void setMode(int mode) {
        // The sequence is set up now so that createScreen can read the mode, charges and seconds.
        // The first tick then calls init again with the same mode.
        sequence.init(mode);
        running = false;
    }
}
