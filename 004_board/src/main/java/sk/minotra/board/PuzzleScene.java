/*
 * Runs one card-game board. init deals seven columns of one to seven cards, puts the rest of the
 * 52 in rails[0], and lays out five more rails. Keys and pointer events share one pick, move and
 * drop path: dragPiece lifts a run from a column, or whatever a rail's pick takes, into the static
 * Selection; moveDragged makes it follow the cursor or finger; and dropPiece places or returns it,
 * while stackPiece turns cards from rails[0] onto rails[1]. Each placement or turn is saved
 * through the Scorer so undo can restore it, and update runs the clock until checkGameFinish sees
 * 12 on rails 2 to 5. init and start must both have run before update, draw or any input has
 * effect.
 */
package sk.minotra.board;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.input.KeyState;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Point;

/**
 * rails[0] holds the undealt cards, rails[1] receives cards turned from it, and rails 2 to 5 are
 * the ones checkGameFinish reads. Columns and rails carry one-based numbers, so a held run's
 * number minus one indexes the array it came from.
 */
public final class PuzzleScene implements Scene {

    /**
     * init() sets this and start() sets started; update, paint and the input handlers do nothing
     * until both are true.
     */
    private boolean initialized = false;
    /**
     * paused blocks the clock in update and hides the cursor in draw; stopped, set by finish, also
     * blocks key and pointer input.
     */
    private boolean paused = false;
    private boolean stopped = false;
    private boolean solved = false;
    /**
     * dragging is true from a successful pick until dropPiece ends, and undo is skipped while it
     * is set.
     */
    private boolean dragging = false;
    /**
     * justMoved tells pointerReleased that dropPiece handled a held selection, so the same release
     * must not also turn a card from rails[0]; pointerReleased clears it.
     */
    private boolean justMoved = false;

    private Sprite cardSprite;
    private Sprite cursorSprite;
    private Selection deck;
    private Column[] columns = new Column[7];
    private Rail[] rails = new Rail[6];
    private Scorer scorer;
    /**
     * moves mirrors scorer.moves and is copied on each running update tick.
     */
    private int moves = 0;
    private long seconds = 0;
    private long minutes = 0;
    private long millis = 0;
    /**
     * timeText holds minutes and seconds without padding, so 1 minute 5 seconds reads "1:5".
     */
    private String timeText = "0:0";
    private int points = 0;
    private Point cursor;
    /**
     * cursorFrame doubles as the hold state: 1 while a selection is held, 0 otherwise, and
     * handleKeys reads it to choose between pick and drop.
     */
    private int cursorFrame = 0;

    private int gap;
    /**
     * offset is added to every pointer and cursor position before hit tests; step is the
     * keyboard's vertical move and the extra drop passed to dragPiece.
     */
    private int offset = 15;
    private int step = 15;
    /**
     * mode 1 means the cursor walks the rails, mode 2 the columns.
     */
    private int mode = 1;
    /**
     * Index into rails while mode is 1; it wraps within 0..railCount-1.
     */
    private int railIndex = 0;
    /**
     * Index into columns while mode is 2; it wraps within 0..columnCount-1.
     */
    private int columnIndex = 0;
    private int railCount = 6;
    private int columnCount = 7;
    /**
     * enabled is set only by start and reported by isInputEnabled; no handler here reads it.
     */
    private boolean enabled = false;
    private boolean started;

    public PuzzleScene() {
        initialized = false;
        started = false;
    }

    public final void start() {
        this.started = true;
        this.enabled = true;
    }

    /**
     * Deals a fresh board and zeroes the clock and points, then clears the paused, stopped,
     * solved and drag flags.
     */
    public final void restart() {
        // init builds a new deck, board and Scorer, so the undo history starts over. started and
        // enabled are kept, so a restarted scene runs without another start call, and moves picks
        // up the new Scorer's count on the next update.
        init();

        millis = 0;
        seconds = 0;
        minutes = 0;
        timeText = "0:0";

        points = 0;
        paused = false;
        stopped = false;
        solved = false;
        dragging = false;
        cursorFrame = 0;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Undo step. It is skipped while a drag is in progress so that held cards are not lost. The
     * points taken off equal scorer.lastMovePoints().
     */
    public final void undo() {
        if (!this.dragging) {
            scorer.restore(this.columns, this.rails);
            this.points -= this.scorer.lastMovePoints();
            // stateCount drops with each undo, and getUndoCount reports it.
            this.scorer.stateCount--;
        }
    }

    public final void finish() {
        // finish freezes the clock and input while draw keeps painting the board without the
        // cursor; solved is cleared so isFinished reports false.
        this.stopped = true;
        this.solved = false;
    }

    public final boolean isInputEnabled() {
        return enabled;
    }

    public final boolean isAnimating() {
        // This reports true while a selection is held by a pick, not during any timed animation.
        return dragging;
    }

    public final boolean isFinished() {
        return solved;
    }

    public final int getScore() {
        return points;
    }

    public final int getMoves() {
        return moves;
    }

    public final int getUndoCount() {
        return scorer.stateCount;
    }

    public final String getTimeText() {
        return timeText;
    }

    public final void init() {

        // The card sprite's width and height drive all of the layout below.
        cardSprite = Resources.sprites[5];
        cursorSprite = Resources.sprites[9];

        deck = new Selection(10, 10, (byte) 0);

        //LANES
        this.gap = (Metrics.width - (cardSprite.getWidth() * 7)) / 8;
        // The columns start five thirds of the way down half the image at Resources.images[3].
        int playMidY = ((Resources.images[3].getHeight() >> 1) * 5) / 3;
        // Stacked cards in a column are spaced three tenths of a card height apart, for example 12
        // pixels for a 40-pixel card.
        int dy = (cardSprite.getHeight() * 3) / 10;
        // gap splits the width left after seven cards into eight equal spaces: with a 240-pixel
        // screen and 30-pixel cards it is (240 - 210) / 8 = 3, so columns sit at x = 3, 36, 69 and
        // so on up to 201. Column i receives i + 1 cards, and only the last create call for each
        // column passes true.
        columns[0] = new Column(1, gap, playMidY, dy);
        columns[0].add(deck.create(true));
        columns[1] = new Column(2, columns[0].origin.x + cardSprite.getWidth() + gap, playMidY, dy);
        columns[1].add(deck.create(false));
        columns[1].add(deck.create(true));
        columns[2] = new Column(3, columns[1].origin.x + cardSprite.getWidth() + gap, playMidY, dy);
        columns[2].add(deck.create(false));
        columns[2].add(deck.create(false));
        columns[2].add(deck.create(true));
        columns[3] = new Column(4, columns[2].origin.x + cardSprite.getWidth() + gap, playMidY, dy);
        columns[3].add(deck.create(false));
        columns[3].add(deck.create(false));
        columns[3].add(deck.create(false));
        columns[3].add(deck.create(true));
        columns[4] = new Column(5, columns[3].origin.x + cardSprite.getWidth() + gap, playMidY, dy);
        columns[4].add(deck.create(false));
        columns[4].add(deck.create(false));
        columns[4].add(deck.create(false));
        columns[4].add(deck.create(false));
        columns[4].add(deck.create(true));
        columns[5] = new Column(6, columns[4].origin.x + cardSprite.getWidth() + gap, playMidY, dy);
        columns[5].add(deck.create(false));
        columns[5].add(deck.create(false));
        columns[5].add(deck.create(false));
        columns[5].add(deck.create(false));
        columns[5].add(deck.create(false));
        columns[5].add(deck.create(true));
        columns[6] = new Column(7, columns[5].origin.x + cardSprite.getWidth() + gap, playMidY, dy);
        columns[6].add(deck.create(false));
        columns[6].add(deck.create(false));
        columns[6].add(deck.create(false));
        columns[6].add(deck.create(false));
        columns[6].add(deck.create(false));
        columns[6].add(deck.create(false));
        columns[6].add(deck.create(true));

        // Rails sit a fifth of a card height from the top, 8 pixels for a 40-pixel card.
        int railY = cardSprite.getHeight() / 5;
        rails[0] = new Rail(1, gap, railY, 40);
        // remaining cards of the 52 go to the stock pile
        int remaining = 52 - deck.dealt;
        for (int i = 0; i < remaining; i++) {
            rails[0].add(deck.create(false));
        }

        rails[1] =
            new Rail(2, rails[0].origin.x + cardSprite.getWidth() + gap, railY, 40);
        // pos lines up rails 2 to 5 so the last ends one gap before the right edge: 240 - 4 * (3 +
        // 30) = 108 gives x = 108, 141, 174 and 207, and 207 + 30 = 237.
        int pos = Metrics.width - ((gap + cardSprite.getWidth()) << 2);
        rails[2] = new Rail(3, pos, railY);
        rails[3] =
            new Rail(4, rails[2].origin.x + cardSprite.getWidth() + gap, railY);
        rails[4] =
            new Rail(5, rails[3].origin.x + cardSprite.getWidth() + gap, railY);
        rails[5] =
            new Rail(6, rails[4].origin.x + cardSprite.getWidth() + gap, railY);

        scorer = new Scorer(5, columns, rails);
        // Records the freshly dealt position worth zero points.
        scorer.recordPoints(0);
        // Saving right after the deal gives the Scorer a starting state that later restores can
        // return to.
        scorer.save(this.columns, this.rails);

        //POINTER
        this.offset = dy / 10;
        // step takes the card spacing dy, so one key step moves from one stacked card to the next.
        this.step = dy;
        // The pointer offset ends at zero, so the hit point is the raw cursor position; the
        // keyboard steps by the cards' spacing.
        offset = 0;
        // The cursor starts on rails[0] in mode 1, with both indices at zero to match that
        // position.
        cursor = new Point(rails[0].origin.x, rails[0].origin.y);
        mode = 1;
        railIndex = 0;
        columnIndex = 0;
        railCount = 6;
        columnCount = 7;
        // initialized is set last, after every column, rail and the cursor exist.
        initialized = true;
    }

    public final void update(long animTime) {
        if (!initialized) {
            return;
        }

        if (!started) {
            return;
        }

        if (paused) {
            return;
        }

        if (solved) {
            return;
        }

        if (stopped) {
            return;
        }

        // TIMER
        millis += animTime;
        // The overshoot past 1000 ms is carried over.
        if (millis >= 1000) {
            // At most one second is taken per call, so a 2500 ms tick leaves 1500 ms for later
            // ticks to use up; seconds wrap at 60 into minutes.
            millis -= 1000;
            seconds++;
            if (seconds == 60) {
                seconds = 0;
                minutes++;
            }
            timeText = "" + minutes + ":" + seconds;
        }

        // Because moves is refreshed only on running ticks, it does not change while the game is
        // paused, solved or stopped.
        moves = scorer.moves;
    }

    public final void draw(Graphics g) {
        if (!initialized) {
            return;
        }

        if (!started) {
            return;
        }

        // LANES
        for (int c = 0; c < columns.length; c++) {
            // Columns are painted first, then the rails, then Selection.paint, so held cards
            // appear on top of the board.
            columns[c].paint(g);
        }

        // RAILS
        rails[0].paint(g, 0);
        rails[1].paint(g);
        for (int c = 2; c < rails.length; c++) {

            rails[c].paint(g, 1);
        }
        //cards
        Selection.paint(g);
        // While paused or stopped the board is still painted, but the cursor is not.
        if (!paused && !stopped) {
            //POINTER 
            cursorSprite.setFrame(cursorFrame);
            cursorSprite.setPosition(cursor.x, cursor.y);
            cursorSprite.paint(g);
        }
    }

    /**
     * One action is handled per call: select, up, down, right and left are tested in that order,
     * and each returns, so select wins over up if both are pressed.
     */
    public final void handleKeys() {

        if (!initialized) {
            return;
        }

        if (!started) {
            return;
        }

        if (stopped) {
            return;
        }

        // ENTER
        if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(Canvas.KEY_NUM5)) {

            // With nothing held, select picks at the cursor and passes step, so a pick that finds
            // nothing falls through to stackPiece; with a selection held it resets the frame and
            // drops.
            if (cursorFrame == 0) {
                dragPiece(cursor.x, cursor.y, step);
                return;
            } else {
                cursorFrame = 0;

                dropPiece(cursor.x, cursor.y);
                return;
            }
        }

        // UP
        if (KeyState.isActionPressed(1) || KeyState.isKeyPressed(Canvas.KEY_NUM2)) {

            // from Rails to lanes
            if (mode == 1) {
                // From the rail row, both up and down enter the columns at columnIndex, and
                // updateCursor then snaps the cursor onto that column's cards.
                mode = 2;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                updateCursor();
            } else // in lanes
            {
                // Moving up past the first card finds no piece of this column at the new point,
                // and the cursor returns to the rail it left.
                cursor.y -= step;

                if (columns[columnIndex].pieceAt(
                    cursor.x,
                    cursor.y
                ) == null) {
                    mode = 1;
                    cursor.x = rails[railIndex].origin.x;
                    cursor.y =
                        rails[railIndex].origin.y;
                }
            }

            // drag north if any
            moveDragged(cursor.x, cursor.y, step);
            return;
        }

        // DOWN
        if (KeyState.isActionPressed(2) || KeyState.isKeyPressed(Canvas.KEY_NUM8)) {

            if (mode == 1) {
                mode = 2;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                updateCursor();

            } else {
                // The probe sits a full card height below the new cursor, so once that point holds
                // no card of this column the cursor goes back to the rail row.
                cursor.y += step;
                if (columns[columnIndex].pieceAt(
                    cursor.x,
                    cursor.y + Resources.sprites[5].getHeight()
                ) == null) {
                    mode = 1;
                    cursor.x = rails[railIndex].origin.x;
                    cursor.y =
                        rails[railIndex].origin.y;

                }
            }

            // drag south if any
            moveDragged(cursor.x, cursor.y, step);
            return;
        }

        // RIGHT
        if (KeyState.isActionPressed(4) || KeyState.isKeyPressed(Canvas.KEY_NUM6)) {

            if (mode == 1) {
                //rails
                railIndex++;
                // Right wraps from rail 5 to rail 0 and from column 6 to column 0; in column mode
                // the cursor lands on the column origin and is then snapped.
                if (railIndex == railCount) {
                    railIndex = 0;
                }
                cursor.x = rails[railIndex].origin.x;
                cursor.y =
                    rails[railIndex].origin.y;
            } else {
                //lanes 
                columnIndex++;
                if (columnIndex == columnCount) {
                    columnIndex = 0;
                }
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                updateCursor();
            }

            moveDragged(cursor.x, cursor.y, step);
            return;
        }

        // LEFT
        if (KeyState.isActionPressed(3) || KeyState.isKeyPressed(Canvas.KEY_NUM4)) {

            if (mode == 1) {
                railIndex--;
                if (railIndex == -1) {
                    railIndex = railCount - 1;
                }
                cursor.x = rails[railIndex].origin.x;
                cursor.y =
                    rails[railIndex].origin.y;
            } else {
                columnIndex--;
                if (columnIndex == -1) {
                    columnIndex = columnCount - 1;
                }
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                updateCursor();
            }
            // Every direction ends with moveDragged, so a held selection follows the cursor to its
            // new position.
            moveDragged(cursor.x, cursor.y, step);
            return;
        }
    }

    /**
     * Every column is asked to snap the cursor, and each non-null answer replaces the cursor
     * Point, so if several columns answer, the last one in array order wins.
     */
    private void updateCursor() {
        for (int i = 0; i < columns.length; i++) {
            //check only the touched lane for positioning
            Point cp;
            if ((cp = columns[i].snap(cursor.x, cursor.y)) != null) {
                cursor = cp;
            }
        }
    }

    // Tap on cards 
    private void dragPiece(int x, int y, int dy) {

        //  cards in lanes 
        if (Selection.columnHit != true) {
            // Column picks are tried only while Selection.columnHit is false, and the point tested
            // is the given position plus offset.
            for (int i = 0; i < columns.length; i++) {

                Column col = columns[i];
                boolean picked;

                int cardX = x + offset;
                int cardY = y + offset;

                int firstSelectedIdx = -1;
                // The scan runs from the top card down because later cards overlap earlier ones,
                // so the card drawn on top is the one picked.
                for (int idx = col.count - 1; idx >= 0; idx--) {
                    if (col.pieces[idx].contains(cardX, cardY)) {
                        firstSelectedIdx = idx;
                        break;
                    }
                }

                // The labelled block lets each rejection break out with picked false and skip the
                // copy below.
                check:
                {
                    if (firstSelectedIdx == -1) {
                        picked = false;
                        break check;
                    }

                    // only a run of descending values with alternating colours can be dragged
                    if (firstSelectedIdx < col.count - 1) {
                        // Each card must be exactly one higher than the next one and differ in
                        // colour. For example, 9 then 8 is allowed but 9 then 7 is not.
                        for (int j = firstSelectedIdx; j < col.count - 1; j++) {
                            if ((col.pieces[j].value - 1 != col.pieces[j + 1].value) ||
                                (col.pieces[j].color == col.pieces[j + 1].color)) {
                                picked = false;
                                break check;
                            }
                        }
                    }

                    // Selection.offset keeps where inside the first card the point fell, so the
                    // grip is kept while dragging. The held column starts at that card's origin,
                    // shifted down by dy, which is step for keys and 0 for the pointer.
                    Selection.offset.x = cardX - col.pieces[firstSelectedIdx].origin.x;
                    Selection.offset.y = cardY - col.pieces[firstSelectedIdx].origin.y;
                    Selection.held =
                        new Column(col.number, cardX - Selection.offset.x,
                            cardY - Selection.offset.y + dy, col.stepY);
                    int movedCount = 0;
                    // Copies the run into Selection.held and clears the source slots, so these
                    // cards exist only in the selection until dropPiece puts them back.
                    for (int j = firstSelectedIdx; j < col.count; j++) {
                        Selection.held.add(
                            new Piece(col.pieces[j].kind, col.pieces[j].value,
                                col.pieces[j].color, col.pieces[j].suit,
                                col.pieces[j].frame, col.pieces[j].faceUp,
                                col.pieces[j].origin.x,
                                col.pieces[j].origin.y));
                        movedCount++;
                        col.pieces[j] = null;
                    }
                    col.count -= movedCount;
                    // When the last card is taken, the column keeps a height of one card.
                    if (col.count < 1) {
                        col.height = Resources.sprites[5].getHeight();
                    }

                    picked = true;
                    break check;
                }

                // A successful pick sets the hold frame and dragging and returns before any rail
                // is tried; a miss moves on to the next column.
                Selection.columnHit = picked;
                if (Selection.columnHit) {
                    this.cursorFrame = 1;
                    this.dragging = true;
                    return;
                }
            }
        }

        // cards in rails 
        if (Selection.railHit != true) {
            // Rails are tried from index 1, so rails[0] is never picked here and is handled only
            // by stackPiece.
            for (int r = 1; r < rails.length; r++) {
                Selection.railHit = rails[r].pick(x + offset, y + offset, dy);
                if (Selection.railHit) {
                    this.cursorFrame = 1;
                    this.dragging = true;
                    return;
                }
            }
        }

        // Only key selects pass a positive dy, so only they turn a card from rails[0] here when
        // nothing was picked; pointer presses leave that to pointerReleased.
        if (dy > 0) {
            stackPiece(x, y);

        }
        return;
    }

    // move cards in lanes/rails
    private void moveDragged(int x, int y, int dy) {
        // Nothing moves unless a column or rail pick is active.
        if (Selection.columnHit || Selection.railHit ==
                true) {
            Selection.drag(x + offset, y + offset, dy);
        }
    }

    // cards placement
    private void dropPiece(int x, int y) {
        // dropped records that the held cards were handled, whether placed or returned; placed
        // records that they moved somewhere new and earn 5 points.
        int dropped = 0;
        int placed = 0;

        // Piece-to-piece drop
        if (Selection.columnHit) {
            Selection.putDown(x + offset, y + offset);

            for (int k = 0; k < columns.length; k++) {
                // A column under the point is the source when its index equals the held number
                // minus one, and then it gets cancel; any other column gets accept, and the source
                // column gets remove.
                if (columns[k].contains(x + offset, y + offset)) {

                    if (Selection.held.number - 1 == k) {
                        columns[(k)].cancel();
                        updateCursor();
                        dropped = 1;
                    } else {

                        columns[(k)].accept();
                        columns[(Selection.held.number - 1)].remove();
                        placed = 1;
                        dropped = 1;
                    }
                }
                // Only a single held card can go to a rail. The loop index k doubles as the rail
                // index, and the bounds keep it to rails 2 to 5.
                if (Selection.held.count < 2) {
                    // Piece-to-final rail drop
                    if ((k < rails.length) && (k > 1)) {
                        if (rails[k].accepts(x + offset, y + offset)) {

                            rails[(k)].add(Selection.held.pieces[Selection.held.count - 1]);
                            columns[(Selection.held.number - 1)].remove();
                            placed = 1;
                            dropped = 1;
                        }
                    }
                }
            }

            // Piece-cancel assesment 
            if (dropped == 0) {
                // When no column or rail took the drop, the source column gets cancel and the
                // cursor is snapped again.
                columns[(Selection.held.number - 1)].cancel();
                updateCursor();
            }

            // Score assesment
            if (placed != 0) {

                // A placement records 5 points and saves a new undo state, and points grows by the
                // same 5.
                scorer.recordPoints(5);
                scorer.save(columns, rails);

                points += 5;
            }

            dragging = false;
            // justMoved is set even when the run was only returned, so a pointer release that ends
            // any column drag never turns a card from rails[0].
            justMoved = true;
            checkGameFinish();
            return;
        }
        // Piece dragged from a rail
        else {
            // A rail pick is dropped the same way. Rails 2 to 5 under the point either get cancel,
            // when one is the source rail, or the held card; any column under the point gets the
            // held card through add.
            if (Selection.railHit) {
                Selection.putDown(x + offset, y + offset);

                for (int k = 0; k < columns.length; k++) {
                    if ((k < rails.length) && (k > 1)) {
                        if (rails[k].accepts(x + offset, y + offset)) {
                            if (Selection.held.number - 1 == k) {
                                rails[(k)].cancel();
                                dropped = 1;
                            } else {
                                rails[(k)].add(Selection.held.pieces[Selection.held.count - 1]);
                                placed = 1;
                                dropped = 1;
                            }

                        }
                    }
                    if (columns[k].contains(x + offset, y + offset)) {

                        columns[(k)].add(Selection.held.pieces[Selection.held.count - 1]);

                        placed = 1;
                        dropped = 1;

                    }

                }
                if (dropped == 0) {
                    // The source rail is found by its number minus one; for example, a card taken
                    // from rails[1], number 2, goes back to index 1.
                    rails[(Selection.held.number - 1)].cancel();
                }

                // If there's placement
                if (placed != 0) {
                    scorer.recordPoints(5);
                    scorer.save(columns, rails);
                    points += 5;
                }

                dragging = false;
                justMoved = true;
                checkGameFinish();
                return;
            }

            // With no active pick, nothing happens and justMoved stays false, which lets
            // pointerReleased try stackPiece.
            return;
        }
    }

    // case of stacking cards on pointer release
    private void stackPiece(int x, int y) {
        // card stacking initiated
        if (rails[0].contains(x + offset, y + offset)) {
            //get the NOT stacked Piece from cards (actually the last one)
            if (rails[0].peek() != null) {
                // A non-empty rails[0] gives its top card to rails[1]; peek comes before pop so
                // the card is read before it is removed.
                rails[1].add(rails[0].peek());
                rails[0].pop();
            } else {

                //unstacking until PileTwo is clean
                int len = rails[1].count;
                // len is captured before the loop because each pop lowers rails[1].count. Each
                // pass moves the top of rails[1] back to rails[0] and sets faceUp of cards[i] to
                // 0.
                for (int i = 0; i < len; i++) {
                    rails[0].add(rails[1].peek());
                    rails[0].cards[i].faceUp = 0;
                    rails[1].pop();

                }
            }

            // Turning or refilling scores nothing but still saves a state, so undo can reverse it.
            scorer.recordPoints(0);
            scorer.save(columns, rails);
            checkGameFinish();
            cursorFrame = 0;
        }

    }

    public final void pointerPressed(int x, int y) {
        if (!initialized) {
            return;
        }

        if (!started) {
            return;
        }

        if (stopped) {
            return;
        }
        // A press passes dy 0, so a press that picks nothing does not turn a card; the release
        // handles that.
        dragPiece(x, y, 0);
    }

    public final void pointerDragged(int x, int y) {
        if (!initialized) {
            return;
        }

        if (!started) {
            return;
        }

        if (stopped) {
            return;
        }
        moveDragged(x, y, 0);
    }

    public final void pointerReleased(int x, int y) {
        if (!initialized) {
            return;
        }

        if (!started) {
            return;
        }

        if (stopped) {
            return;
        }
        // Release always clears the hold frame and then drops. stackPiece runs only when dropPiece
        // had no active pick to handle, so a plain tap on rails[0] turns a card.
        cursorFrame = 0;
        dropPiece(x, y);
        if (!justMoved) {
            stackPiece(x, y);
        }
        justMoved = false;

    }

    private void checkGameFinish() {

        // The null checks come first because an empty rail among 2 to 5 means the game is not
        // done, and there is no top card to read.
        if (rails[2].peek() == null ||
                rails[3].peek() == null ||
                rails[4].peek() == null ||
                rails[5].peek() == null) {
            return;
        }

        if (rails[2].peek().value == 12 &&
                rails[3].peek().value == 12 &&
                rails[4].peek().value == 12 &&
                rails[5].peek().value == 12) {
            // solved stops the clock in update and makes isFinished true; draw and input are not
            // blocked by it.
            solved = true;
        }
    }
}
