/*
 * Runs one game of solitaire. init deals a new Selection into seven Column piles, lays out four
 * Rail foundations and saves the first Scorer snapshot. Keypad input moves a cursor between the
 * foundation row (mode 1) and the columns (mode 2), while pointer input uses raw coordinates. Both
 * reach pick, highlightAt and drop, which carry the held cards through static Selection state
 * (fromColumn, fromFoundation, held). Each drop onto a different pile adds 5 to the score, saves a
 * snapshot for undo and checks for completion. update, draw and input do nothing until init has
 * run (directly or through restart) and start has been called.
 */
package sk.minotra.board;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Point;
import sk.minotra.input.KeyState;

/**
 * Russian solitaire: the Yukon deal, built down by suit.
 */
public final class SolitaireBoard implements Scene {

    /**
     * initialized is set only as the last step of init, so update, draw and the input handlers
     * never touch half-built piles.
     */
    private boolean initialized = false;
    private boolean paused = false;
    private boolean started = false;
    private boolean suspended = false;
    /**
     * Set by checkCompleted; once true, update stops advancing the clock.
     */
    private boolean completed = false;
    /**
     * True from a successful pick until the next drop; undo is ignored while it is set.
     */
    private boolean dragging = false;

    private Sprite slotSprite;
    private Sprite cursorSprite;
    private Selection cardDeck;
    /**
     * Index i holds the Column built with number i + 1; drop relies on this to map
     * Selection.held.number back to the source slot as number - 1.
     */
    private Column[] slots = new Column[7];
    /**
     * Same numbering as slots: index i holds the Rail built with number i + 1.
     */
    private Rail[] foundations = new Rail[4];
    private Scorer scorer;
    private int moves = 0;
    private long seconds = 0;
    private long minutes = 0;
    /**
     * Holds frame time below one second; update moves each full second into seconds, and seconds
     * into minutes at 60.
     */
    private long millis = 0;
    /**
     * Not zero padded, so 1 minute 5 seconds reads "1:5".
     */
    private String timeText = "0:0";
    private int score = 0;

    /**
     * Reused by init: first the gap between columns, then overwritten with the gap between
     * foundations.
     */
    private int startX;
    /**
     * Added to every pick, highlight and drop coordinate.
     */
    private int offset = 15;
    /**
     * Vertical distance of one up or down key press, also passed to pick and highlightAt as the
     * search distance on the keypad path.
     */
    private int stepSize = 15;
    /**
     * Screen position of the cursor sprite; updateCursor may replace it with the Point returned by
     * a column's snapPoint.
     */
    private Point cursor;
    /**
     * 0 means nothing is held and 1 means cards are held; the fire key picks on 0 and drops on 1.
     */
    private int cursorFrame = 0;

    /**
     * 1 puts the cursor on the foundation row, 2 on the columns.
     */
    private int mode = 1;
    private int foundationIndex = 0;
    private int slotIndex = 0;
    private int foundationCount = 4;
    private int slotCount = 7;
    /**
     * Set only by start; update, draw and input all return early until then.
     */
    private boolean running;

    /**
     * Creates a new game board.
     */
    public SolitaireBoard() {
        // The board stays inert here; init and start are both still needed.
        initialized = false;
        running = false;
    }

    @Override
    public void start() {
        running = true;
        started = true;
    }

    @Override
    public void restart() {
        // init builds a new deck, new piles and a new Scorer; the clock, score and flags are then
        // cleared. moves is not reset here; update copies it from the new Scorer on its next pass.
        init();
        millis = 0;
        seconds = 0;
        minutes = 0;
        timeText = "0:0";
        score = 0;
        paused = false;
        suspended = false;
        completed = false;
        dragging = false;
        cursorFrame = 0;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Undoes the last move.
     */
    public void undo() {
        // While cards are held nothing changes. Otherwise the piles are restored from the Scorer,
        // the points it then reports are taken off the score, and its stored state count drops by
        // one.
        if (!dragging) {
            scorer.restore(slots, foundations);
            score -= scorer.getPoints();
            scorer.stateCount--;
        }
    }

    /**
     * Suspends the game.
     */
    public void finish() {
        // Suspending stops the clock and key and pointer input, and draw then hides the cursor.
        suspended = true;
        completed = false;
    }

    /**
     * True once {@link #start()} has been called.
     */
    public boolean isInputEnabled() {
        // Nothing in this class clears started, so it stays true across restart.
        return started;
    }

    /**
     * True if a card is being dragged.
     */
    public boolean isAnimating() {
        return dragging;
    }

    /**
     * True if all foundations are complete.
     */
    public boolean isFinished() {
        return completed;
    }

    /**
     * @return the score for the current game.
     */
    public int getScore() {
        return score;
    }

    /**
     * @return the number of moves made.
     */
    public int getMoves() {
        return moves;
    }

    public int getUndoCount() {
        // The Scorer's state counter, which undo decrements by one on each call made while no
        // cards are held.
        return scorer.stateCount;
    }

    /**
     * @return the timer for the current game.
     */
    public String getTimeText() {
        return timeText;
    }

    /**
     * Layout the Solitaire elements.
     */
    public void init() {
        int columnY;
        int spacing;
        int foundationY;
        // The width and height of slotSprite set every layout size below.
        slotSprite = Resources.sprites[5];
        cursorSprite = Resources.sprites[9];

        // A new Selection is built on every call, and each dealCard below draws from it.
        cardDeck = new Selection(10, 10, (byte) 0);
        // Russian: built down by suit, an empty column takes only a king.
        Column.rules(true, false, false);

        // Eight equal gaps around seven columns; for example a width of 240 and a sprite width of
        // 25 give (240 - 175) / 8 = 8, so the columns start at x = 8, 41, 74 and so on.
        startX = (Metrics.width - slotSprite.getWidth() * 7) / 8;

        // Integer steps in order: an image height of 30 gives 15, then 75, then 25.
        columnY = Resources.images[3].getHeight() / 2 * 5 / 3;
        // Card overlap within a column, 3/10 of the sprite height; a height of 40 gives 12.
        spacing = slotSprite.getHeight() * 3 / 10;
        slots[0] = new Column(1, startX, columnY, spacing);
        slots[0].addCard(cardDeck.dealCard(true));

        // Each column starts one sprite width plus one gap right of the previous one.
        slots[1] = new Column(2, slots[0].position.x + slotSprite.getWidth() + startX,
                columnY, spacing);
        // From the second column on, column k (1-based) gets k - 1 cards dealt with false and then
        // five with true; the first column gets one card with true, for 1 + 6 + 7 + 8 + 9 + 10 +
        // 11 = 52 cards.
        slots[1].addCard(cardDeck.dealCard(false));
        slots[1].addCard(cardDeck.dealCard(true));
        slots[1].addCard(cardDeck.dealCard(true));
        slots[1].addCard(cardDeck.dealCard(true));
        slots[1].addCard(cardDeck.dealCard(true));
        slots[1].addCard(cardDeck.dealCard(true));

        slots[2] = new Column(3, slots[1].position.x + slotSprite.getWidth() + startX,
                columnY, spacing);
        slots[2].addCard(cardDeck.dealCard(false));
        slots[2].addCard(cardDeck.dealCard(false));
        slots[2].addCard(cardDeck.dealCard(true));
        slots[2].addCard(cardDeck.dealCard(true));
        slots[2].addCard(cardDeck.dealCard(true));
        slots[2].addCard(cardDeck.dealCard(true));
        slots[2].addCard(cardDeck.dealCard(true));

        slots[3] = new Column(4, slots[2].position.x + slotSprite.getWidth() + startX,
                columnY, spacing);
        slots[3].addCard(cardDeck.dealCard(false));
        slots[3].addCard(cardDeck.dealCard(false));
        slots[3].addCard(cardDeck.dealCard(false));
        slots[3].addCard(cardDeck.dealCard(true));
        slots[3].addCard(cardDeck.dealCard(true));
        slots[3].addCard(cardDeck.dealCard(true));
        slots[3].addCard(cardDeck.dealCard(true));
        slots[3].addCard(cardDeck.dealCard(true));

        slots[4] = new Column(5, slots[3].position.x + slotSprite.getWidth() + startX,
                columnY, spacing);
        slots[4].addCard(cardDeck.dealCard(false));
        slots[4].addCard(cardDeck.dealCard(false));
        slots[4].addCard(cardDeck.dealCard(false));
        slots[4].addCard(cardDeck.dealCard(false));
        slots[4].addCard(cardDeck.dealCard(true));
        slots[4].addCard(cardDeck.dealCard(true));
        slots[4].addCard(cardDeck.dealCard(true));
        slots[4].addCard(cardDeck.dealCard(true));
        slots[4].addCard(cardDeck.dealCard(true));

        slots[5] = new Column(6, slots[4].position.x + slotSprite.getWidth() + startX,
                columnY, spacing);
        slots[5].addCard(cardDeck.dealCard(false));
        slots[5].addCard(cardDeck.dealCard(false));
        slots[5].addCard(cardDeck.dealCard(false));
        slots[5].addCard(cardDeck.dealCard(false));
        slots[5].addCard(cardDeck.dealCard(false));
        slots[5].addCard(cardDeck.dealCard(true));
        slots[5].addCard(cardDeck.dealCard(true));
        slots[5].addCard(cardDeck.dealCard(true));
        slots[5].addCard(cardDeck.dealCard(true));
        slots[5].addCard(cardDeck.dealCard(true));

        slots[6] = new Column(7, slots[5].position.x + slotSprite.getWidth() + startX,
                columnY, spacing);
        slots[6].addCard(cardDeck.dealCard(false));
        slots[6].addCard(cardDeck.dealCard(false));
        slots[6].addCard(cardDeck.dealCard(false));
        slots[6].addCard(cardDeck.dealCard(false));
        slots[6].addCard(cardDeck.dealCard(false));
        slots[6].addCard(cardDeck.dealCard(false));
        slots[6].addCard(cardDeck.dealCard(true));
        slots[6].addCard(cardDeck.dealCard(true));
        slots[6].addCard(cardDeck.dealCard(true));
        slots[6].addCard(cardDeck.dealCard(true));
        slots[6].addCard(cardDeck.dealCard(true));

        foundationY = slotSprite.getHeight() / 5;
        // Five gaps around four foundations, where << 2 multiplies the width by 4; a width of 240
        // and a sprite width of 25 give (240 - 100) / 5 = 28.
        startX = (Metrics.width - (slotSprite.getWidth() << 2)) / 5;
        foundations[0] = new Rail(1, startX, foundationY);
        foundations[1] = new Rail(2, foundations[0].position.x
                + slotSprite.getWidth() + startX, foundationY);
        foundations[2] = new Rail(3, foundations[1].position.x
                + slotSprite.getWidth() + startX, foundationY);
        foundations[3] = new Rail(4, foundations[2].position.x
                + slotSprite.getWidth() + startX, foundationY);

        // Points are set to zero and the dealt layout is saved before any move is made.
        scorer = new Scorer(5, slots, foundations);
        scorer.setPoints(0);
        scorer.save(slots, foundations);

        offset = spacing / 10;
        // With stepSize equal to the card spacing, one up or down press moves the cursor by one
        // card in a column.
        stepSize = spacing;

        // This later assignment wins: offset ends at zero, so pick and highlight use the cursor
        // point as it is; up and down step by stepSize.
        offset = 0;
        // The cursor starts on the first foundation in mode 1, with both indices back at zero.
        cursor = new Point(foundations[0].position.x, foundations[0].position.y);
        mode = 1;
        foundationIndex = 0;
        slotIndex = 0;
        foundationCount = 4;
        slotCount = 7;

        initialized = true;
    }

    @Override
    public void update(long delta) {
        // The clock runs only while the board is initialized, running, not paused, not completed
        // and not suspended.
        if (!initialized) {
            return;
        }
        if (!running) {
            return;
        }
        if (paused) {
            return;
        }
        if (completed) {
            return;
        }
        if (suspended) {
            return;
        }

        // Once a full second has built up, the leftover milliseconds carry over. For example, a
        // delta of 1100 counts one second and keeps 100 ms.
        millis += delta;
        // At most one second is counted per call: a delta of 2500 counts one second and keeps
        // 1500, and the next call counts another.
        if (millis >= 1000) {
            millis -= 1000;
            seconds++;
            if (seconds == 60) {
                seconds = 0;
                minutes++;
            }
            // Rebuilt only when a second has been counted.
            timeText = "" + minutes + ":" + seconds;
        }
        // Mirrors the Scorer's move count on every pass.
        moves = scorer.moves;
    }

    @Override
    public void draw(Graphics g) {
        // Paused still draws the piles; only the cursor is hidden while paused or suspended.
        if (!initialized) {
            return;
        }
        if (!running) {
            return;
        }

        // Paint the board
        int i;
        // Columns and foundations are painted first and Selection last, so held cards appear over
        // the piles they cross.
        for (i = 0; i < slots.length; i++) {
            slots[i].paint(g);
        }
        for (i = 0; i < foundations.length; i++) {
            foundations[i].paint(g, 1);
        }
        Selection.paint(g);

        if (!paused && !suspended) {
            cursorSprite.setFrame(cursorFrame);
            cursorSprite.setPosition(cursor.x, cursor.y);
            cursorSprite.paint(g);
        }
    }

    /**
     * Handles input to move the cards.
     */
    public void handleKeys() {
        // Only one key is handled per call, tested in this order: fire, up, down, right, left.
        if (!initialized) {
            return;
        }
        if (!running) {
            return;
        }
        if (suspended) {
            return;
        }
        // Actions 5, 1, 2, 4, 3 pair with the key codes of '5', '2', '8', '6', '4'
        if (KeyState.isActionPressed(5)
                || KeyState.isKeyPressed(Canvas.KEY_NUM5)) {
            // Fire toggles: with frame 0 it tries to pick under the cursor, and otherwise it
            // clears the frame and drops there.
            if (cursorFrame == 0) {
                pick(cursor.x, cursor.y, stepSize);
            } else {
                cursorFrame = 0;
                drop(cursor.x, cursor.y);
            }
        } else if (KeyState.isActionPressed(1)
                || KeyState.isKeyPressed(Canvas.KEY_NUM2)) {
            // From the foundation row, up jumps to the current column and snaps there. Within a
            // column it steps up one card, and returns to the current foundation when no card of
            // this column lies at the new point.
            if (mode == 1) {
                mode = 2;
                cursor.x = slots[slotIndex].position.x;
                cursor.y = slots[slotIndex].position.y;
                updateCursor();
            } else {
                cursor.y -= stepSize;
                if (slots[slotIndex].cardAt(cursor.x, cursor.y) == null) {
                    mode = 1;
                    cursor.x = foundations[foundationIndex].position.x;
                    cursor.y = foundations[foundationIndex].position.y;
                }
            }
            // Drags any held cards along to the new cursor position; highlightAt does nothing when
            // nothing is held.
            highlightAt(cursor.x, cursor.y, stepSize);
        } else if (KeyState.isActionPressed(2)
                || KeyState.isKeyPressed(Canvas.KEY_NUM8)) {
            if (mode == 1) {
                mode = 2;
                cursor.x = slots[slotIndex].position.x;
                cursor.y = slots[slotIndex].position.y;
                updateCursor();
            } else {
                cursor.y += stepSize;
                // The test point is one slot-sprite height below the cursor, so the cursor returns
                // to the foundation row once no card of the column lies that far below it.
                if (slots[slotIndex].cardAt(cursor.x, cursor.y + Resources.sprites[5].getHeight()) == null) {
                    mode = 1;
                    cursor.x = foundations[foundationIndex].position.x;
                    cursor.y = foundations[foundationIndex].position.y;
                }
            }
            highlightAt(cursor.x, cursor.y, stepSize);
        } else if (KeyState.isActionPressed(4)
                || KeyState.isKeyPressed(Canvas.KEY_NUM6)) {
            if (mode == 1) {
                // Wraps right: index 3 goes back to 0 when foundationCount is 4.
                foundationIndex++;
                if (foundationIndex == foundationCount) {
                    foundationIndex = 0;
                }
                cursor.x = foundations[foundationIndex].position.x;
                cursor.y = foundations[foundationIndex].position.y;
            } else {
                slotIndex++;
                if (slotIndex == slotCount) {
                    slotIndex = 0;
                }
                cursor.x = slots[slotIndex].position.x;
                cursor.y = slots[slotIndex].position.y;
                updateCursor();
            }
            highlightAt(cursor.x, cursor.y, stepSize);
        } else if (KeyState.isActionPressed(3)
                || KeyState.isKeyPressed(Canvas.KEY_NUM4)) {
            if (mode == 1) {
                // Wraps left: index 0 goes to 3 when foundationCount is 4.
                foundationIndex--;
                if (foundationIndex == -1) {
                    foundationIndex = foundationCount - 1;
                }
                cursor.x = foundations[foundationIndex].position.x;
                cursor.y = foundations[foundationIndex].position.y;
            } else {
                slotIndex--;
                if (slotIndex == -1) {
                    slotIndex = slotCount - 1;
                }
                cursor.x = slots[slotIndex].position.x;
                cursor.y = slots[slotIndex].position.y;
                updateCursor();
            }
            highlightAt(cursor.x, cursor.y, stepSize);
        }
    }

    /**
     * Asks every column for a snap point near the cursor; the loop does not stop, so the last
     * column that answers decides the position.
     */
    private void updateCursor() {
        int i;
        Point point;
        for (i = 0; i < slots.length; i++) {
            if ((point = slots[i].snapPoint(cursor.x, cursor.y)) != null) {
                cursor = point;
            }
        }
    }

    /**
     * Selects the card(s) below the cursor.
     */
    private void pick(int x, int y, int dist) {
        // Columns are tried before foundations, each group only if its flag is still false. Each
        // pile's pick result goes straight into the static flag, so the first hit marks where the
        // cards came from, sets frame 1 and dragging, and returns. dist is stepSize from the
        // keypad and 0 from the pointer.
        int i;
        if (!Selection.fromColumn) {
            for (i = 0; i < slots.length; i++) {
                if ((Selection.fromColumn = slots[i].pick(x + offset,
                        y + offset, dist))) {
                    cursorFrame = 1;
                    dragging = true;
                    return;
                }
            }
        }

        if (!Selection.fromFoundation) {
            for (i = 0; i < foundations.length; i++) {
                if ((Selection.fromFoundation = foundations[i].pick(x
                        + offset, y + offset, dist))) {
                    cursorFrame = 1;
                    dragging = true;
                    return;
                }
            }
        }
    }

    /**
     * Moves the held cards only when some pick has set one of the Selection flags.
     */
    private void highlightAt(int x, int y, int dist) {
        if (!Selection.fromColumn && !Selection.fromFoundation) {
            return;
        }
        Selection.moveTo(x + offset, y + offset, dist);
    }

    /**
     * Makes a move to place the card(s) under the cursor.
     */
    private void drop(int x, int y) {
        int i;
        // anchored means some pile was hit; success means the cards went to a pile other than
        // their source.
        boolean anchored = false;
        boolean success = false;
        if (Selection.fromColumn) {
            Selection.placeAt(x + offset, y + offset);
            for (i = 0; i < slots.length; i++) {
                if (slots[i].isHit(x + offset,
                        y + offset)) {
                    anchored = true;
                    // Dropping on the source column cancels the move and snaps the cursor back.
                    if (Selection.held.number - 1 == i) {
                        slots[i].cancelMove();
                        updateCursor();
                    } else {
                        success = true;
                        // The target column takes the selection before the source column commits
                        // its removal.
                        slots[i].acceptSelection();
                        slots[Selection.held.number
                                - 1].commitMove();
                    }
                }
                // The i < foundations.length guard limits foundation tests to the first four
                // passes; only a single held card can go there, taken as the last entry in
                // held.cards.
                if (Selection.held.count < 2
                        && i < foundations.length && foundations[i].isHit(x + offset,
                                y + offset)) {
                    anchored = true;
                    success = true;
                    foundations[i].addCard(Selection.held.cards[Selection.held.count - 1]);
                    slots[Selection.held.number - 1].commitMove();
                }
            }
            // A drop that hits no pile puts the cards back on their source column.
            if (!anchored) {
                slots[Selection.held.number - 1].cancelMove();
                updateCursor();
            }
            // Scorer points, the undo snapshot and the score all change together, by 5 per
            // successful drop.
            if (success) {
                scorer.setPoints(5);
                scorer.save(slots, foundations);
                score += 5;
            }
            dragging = false;

            checkCompleted();
        } else if (Selection.fromFoundation) {
            Selection.placeAt(x + offset, y + offset);
            // Looping over the columns covers the foundations too, through the same index guard.
            for (i = 0; i < slots.length; i++) {
                if (i < foundations.length && foundations[i].isHit(x + offset,
                        y + offset)) {
                    anchored = true;
                    // Dropping back on the same foundation cancels; another foundation or any
                    // column hit receives the last held card.
                    if (Selection.held.number - 1 == i) {
                        foundations[i].cancelMove();
                    } else {
                        success = true;
                        foundations[i].addCard(Selection.held.cards[Selection.held.count - 1]);
                    }
                }
                if (slots[i].isHit(x + offset,
                        y + offset)) {
                    anchored = true;
                    success = true;
                    slots[i].addCard(Selection.held.cards[Selection.held.count - 1]);
                }
            }
            // A drop on empty space returns the card to its source foundation.
            if (!anchored) {
                foundations[Selection.held.number - 1].cancelMove();
            }
            if (success) {
                scorer.setPoints(5);
                scorer.save(slots, foundations);
                score += 5;
            }
            dragging = false;

            checkCompleted();
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        if (!initialized) {
            return;
        }
        if (!running) {
            return;
        }
        if (suspended) {
            return;
        }
        // A pointer press picks at the exact point with distance 0 and leaves the keypad cursor
        // where it is.
        pick(x, y, 0);
    }

    @Override
    public void pointerDragged(int x, int y) {
        if (!initialized) {
            return;
        }
        if (!running) {
            return;
        }
        if (suspended) {
            return;
        }
        highlightAt(x, y, 0);
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (!initialized) {
            return;
        }
        if (!running) {
            return;
        }
        if (suspended) {
            return;
        }
        // Clearing the frame first means the next fire key press picks rather than drops.
        cursorFrame = 0;
        drop(x, y);
    }

    private void checkCompleted() {
        // Any empty foundation rules out completion, and this test also keeps the rank checks
        // below from reading a null top card.
        if (foundations[0].topCard() == null
                || foundations[1].topCard() == null
                || foundations[2].topCard() == null
                || foundations[3].topCard() == null) {
            return;
        }
        // The game counts as complete only when the top card of all four foundations has rank 12.
        if (foundations[0].topCard().rank == 12
                && foundations[1].topCard().rank == 12
                && foundations[2].topCard().rank == 12
                && foundations[3].topCard().rank == 12) {
            completed = true;
        }
    }
}
