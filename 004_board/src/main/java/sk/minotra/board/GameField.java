/*
 * Deals and runs a one-player card layout of five columns, a stock rail, a waste rail and four
 * foundation rails. Keyboard and pointer input share one path: a press picks pieces up into the
 * static Selection, moves update it, and a release drops the held pieces onto a column or
 * foundation, or returns them to where they came from. Each accepted drop refills an empty column
 * from column 0, adds five points and takes a Scorer snapshot for undo(). init() must run and
 * start() must set running before update, draw or any input does anything. update() drives the
 * clock, and the game counts as solved once all four foundations show the value one below the
 * base.
 */
package sk.minotra.board;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Point;
import sk.minotra.input.KeyState;

public final class GameField implements Scene {

    private Sprite blockSprite, cursorSprite;
    /**
     * Dealing source for init(); its dealt count decides how many pieces go to the stock.
     */
    private Selection deck;
    /**
     * Index 0 is the 13-piece column, and indices 1 to 4 are the playing columns; each
     * Column.number is its index plus one.
     */
    private Column[] columns;
    /**
     * Index 0 is the stock, 1 the waste, and 2 to 5 the foundations; each Rail.number is its index
     * plus one.
     */
    private Rail[] rails;
    private Scorer scorer;

    private int moves;
    private long seconds, minutes, elapsedMillis;
    private String timeText;
    private int score;

    private Point cursor;
    /**
     * 0 when nothing is held and 1 while a grab is active; it also picks the cursor sprite frame
     * in draw().
     */
    private int dragState;
    private int margin;
    /**
     * Added to every pointer and cursor position before hit tests. Step is the keyboard's vertical
     * move and lift.
     */
    private int offset, step;
    /**
     * 1 means the keyboard cursor is on the rail row (railIndex); 2 means it is on a column
     * (columnIndex).
     */
    private int phase;
    private int railIndex, columnIndex;
    private int railCount, columnCount;
    /**
     * The base value taken from the first foundation piece, and the value one below it with
     * wrap-around, which checkSolved() needs on every foundation.
     */
    private int targetValue, targetValueMinusOne;

    private boolean initialized = false;
    private boolean running;
    private boolean paused = false;
    private boolean enabled = false;
    private boolean stopped = false;
    private boolean solved = false;
    /**
     * Set on a successful grab and cleared on every drop; undo() refuses to run while it is set.
     */
    private boolean animating = false;
    /**
     * Set by dropPiece() whenever something was held, so pointerReleased() does not also deal from
     * the stock.
     */
    private boolean moveDone = false;

    /**
     * Only sizes the arrays and sets defaults; the board stays unbuilt and every entry point
     * returns early until init() sets initialized.
     */
    public GameField() {
        columns = new Column[5];
        rails = new Rail[6];
        moves = 0;
        seconds = minutes = elapsedMillis = 0;
        timeText = "0:0";
        score = 0;
        dragState = 0;
        offset = step = 15;
        phase = 1;
        railIndex = columnIndex = 0;
        railCount = 6;
        columnCount = 5;
        targetValue = targetValueMinusOne = 0;
        initialized = false;
        running = false;
    }

    public final void start() {
        running = true;
        enabled = true;
    }

    /**
     * init() rebuilds the deck, the board, the cursor and a fresh Scorer. Running is left
     * untouched, so a started game keeps running, and moves picks up the new scorer's count on the
     * next update().
     */
    public final void restart() {
        init();
        seconds = minutes = elapsedMillis = 0;
        timeText = "0:0";
        score = 0;
        paused = false;
        stopped = false;
        solved = false;
        animating = false;
        dragState = 0;
    }

    public final void setPaused(boolean p) {
        paused = p;
    }

    public final void undo() {
        if (!animating) {
            // Undo restores the last snapshot and subtracts that step's cost from the score;
            // it is skipped while a piece is held, so the held pieces are never lost by a restore.
            scorer.restore(columns, rails);
            score -= scorer.cost();
            scorer.stateCount--;
        }
    }

    /**
     * Sets stopped, which freezes the clock, blocks all input and hides the cursor. Clearing
     * solved means isFinished() reports false after a forced end.
     */
    public final void finish() {
        stopped = true;
        solved = false;
    }

    public final boolean isInputEnabled() {
        return enabled;
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final boolean isFinished() {
        return solved;
    }

    public final int getScore() {
        return score;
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

    /**
     * Builds the whole board from the current screen and sprite sizes. Columns 1 to 4 and rails 2
     * to 5 share the same right-aligned x positions, so each foundation sits above one column.
     */
    public final void init() {
        blockSprite = Resources.sprites[5];
        cursorSprite = Resources.sprites[9];
        deck = new Selection(10, 10, (byte) 0);
        // Canfield: columns build round the corner, and an empty column takes any card once the
        // reserve is used up.
        Column.rules(false, true, true);
        // Leaves room for seven sprite-wide slots and eight equal gaps. For example, a width of
        // 240 with 30-pixel sprites gives (240 - 210) / 8 = 3.
        margin = (Metrics.width - blockSprite.getWidth() * 7) / 8;
        // Places the columns below the rail row: half the height of image 3, times five thirds. A
        // 60-pixel image gives 30 * 5 / 3 = 50.
        int columnTop = (Resources.images[3].getHeight() >> 1) * 5 / 3;
        int spacing = blockSprite.getHeight() * 3 / 10;
        // Column 0 takes the second slot from the left and gets twelve face-down pieces and then
        // one face-up piece.
        columns[0] = new Column(1, margin + blockSprite.getWidth() + margin, columnTop, spacing);
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(false));
        columns[0].push(deck.newPiece(true));
        // Shift binds more loosely than addition, so this is width minus four times (sprite width
        // + margin). With 240, 30 and 3 that is 240 - 132 = 108, the start of four slots flush
        // with the right edge.
        int columnsX = Metrics.width - (blockSprite.getWidth() + margin << 2);
        columns[1] = new Column(2, columnsX, columnTop, spacing);
        columns[1].push(deck.newPiece(true));
        columns[2] = new Column(3, columns[1].origin.x + blockSprite.getWidth() + margin, columnTop, spacing);
        columns[2].push(deck.newPiece(true));
        columns[3] = new Column(4, columns[2].origin.x + blockSprite.getWidth() + margin, columnTop, spacing);
        columns[3].push(deck.newPiece(true));
        columns[4] = new Column(5, columns[3].origin.x + blockSprite.getWidth() + margin, columnTop, spacing);
        columns[4].push(deck.newPiece(true));
        int railX = margin;
        int railY = blockSprite.getHeight() / 5;
        // Stock and waste sit in the two left slots and are the only rails built with the extra
        // argument of 40.
        rails[0] = new Rail(1, railX, railY, 40);
        rails[1] = new Rail(2, rails[0].origin.x + blockSprite.getWidth() + margin, railY, 40);
        int railsX = Metrics.width - (blockSprite.getWidth() + margin << 2);
        rails[2] = new Rail(3, railsX, railY);
        rails[2].push(deck.newPiece(true));
        targetValue = rails[2].pieces[0].value;
        // Adding 12 before the modulo steps one value down in a ring of 13 without going negative:
        // a base of 5 gives 4, and a base of 0 gives 12.
        targetValueMinusOne = (targetValue + 12) % 13;
        rails[3] = new Rail(4, rails[2].origin.x + blockSprite.getWidth() + margin, railY);
        rails[4] = new Rail(5, rails[3].origin.x + blockSprite.getWidth() + margin, railY);
        rails[5] = new Rail(6, rails[4].origin.x + blockSprite.getWidth() + margin, railY);
        // The stock gets whatever remains of a 52-piece deck after the pieces already dealt from
        // deck.
        int stockCount = 52 - deck.dealt;
        for (int i = 0; i < stockCount; i++)
            rails[0].push(deck.newPiece(false));

        // The first record(0) and snapshot store the freshly dealt board as the starting state
        // that undo() rolls back to.
        scorer = new Scorer(5, columns, rails);
        scorer.record(0);
        scorer.snapshot(columns, rails);
        // The pointer offset is set from spacing and then zeroed straight away, so dragging
        // uses the raw cursor position; the keyboard lifts and steps by spacing.
        offset = spacing / 10;
        step = spacing;
        offset = 0;
        // The keyboard cursor starts on the stock, in rail phase.
        cursor = new Point(rails[0].origin.x, rails[0].origin.y);
        phase = 1;
        railIndex = 0;
        columnIndex = 0;
        railCount = 6;
        columnCount = 5;
        initialized = true;
    }

    /**
     * Runs only when the game is initialized, started, not paused, not solved and not stopped, so
     * the clock counts play time only.
     */
    public final void update(long delta) {
        if (!initialized)
            return;
        if (!running)
            return;
        if (paused)
            return;
        if (solved)
            return;
        if (stopped)
            return;
        elapsedMillis += delta;
        // The timer advances one second each time 1000 ms build up; the leftover is carried.
        if (elapsedMillis >= 1000) {
            elapsedMillis -= 1000;
            seconds++;
            if (seconds == 60) {
                seconds = 0;
                minutes++;
            }
            // Minutes and seconds are not zero-padded, so 65 seconds shows as "1:5".
            timeText = "" + minutes + ":" + seconds;
        }
        // The move count is copied from the scorer only while the clock is running, so it stays
        // unchanged while paused, stopped or solved.
        moves = scorer.moves;
    }

    /**
     * Draws columns, then rails, then the held Selection, so pieces being dragged always paint
     * over the board.
     */
    public final void draw(Graphics g) {
        if (!initialized)
            return;
        if (!running)
            return;
        for (int i = 0; i < columns.length; i++)
            columns[i].paint(g);
        rails[0].paint(g, 0);
        rails[1].paint(g);
        for (int i = 2; i < rails.length; i++)
            rails[i].paint(g, 1);
        Selection.paint(g);
        // The cursor is hidden while paused or stopped but still shown after the game is solved.
        if (!paused && !stopped) {
            cursorSprite.setFrame(dragState);
            cursorSprite.setPosition(cursor.x, cursor.y);
            cursorSprite.paint(g);
        }
    }

    /**
     * Maps the action codes and the numeric keypad to the same moves. Fire or 5 grabs or drops at
     * the cursor, and the four directions move the cursor. Every direction also calls updateDrag
     * so that any held pieces follow it.
     */
    public final void handleKeys() {
        if (!initialized)
            return;
        if (!running)
            return;
        if (stopped)
            return;
        // When nothing is held, a grab is tried with step as the lift. If it grabs nothing,
        // dragPiece may deal from the stock instead, and dragState stays 0.
        if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(Canvas.KEY_NUM5))
            if (dragState == 0) dragPiece(cursor.x, cursor.y, step);
            else {
                dragState = 0;
                dropPiece(cursor.x, cursor.y);
            }
        else if (KeyState.isActionPressed(1) || KeyState.isKeyPressed(Canvas.KEY_NUM2)) {
            // Up or down from the rail row jumps to the origin of the current column and snaps
            // onto a piece there.
            if (phase == 1) {
                phase = 2;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                snapCursorToPiece();
            } else {
                cursor.y -= step;
                // Moving up past the top piece of the column sends the cursor back to the current
                // rail.
                if (columns[columnIndex].pieceAt(cursor.x, cursor.y) == null) {
                    phase = 1;
                    cursor.x = rails[railIndex].origin.x;
                    cursor.y = rails[railIndex].origin.y;
                }
            }
            updateDrag(cursor.x, cursor.y, step);
        } else if (KeyState.isActionPressed(2) || KeyState.isKeyPressed(Canvas.KEY_NUM8)) {
            if (phase == 1) {
                phase = 2;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                snapCursorToPiece();
            } else {
                cursor.y += step;
                // Going down tests one sprite height below the new position, so the cursor leaves
                // the column once it would pass the last piece.
                if (columns[columnIndex].pieceAt(cursor.x, cursor.y + Resources.sprites[5].getHeight()) == null) {
                    phase = 1;
                    cursor.x = rails[railIndex].origin.x;
                    cursor.y = rails[railIndex].origin.y;
                }
            }
            updateDrag(cursor.x, cursor.y, step);
        } else if (KeyState.isActionPressed(4) || KeyState.isKeyPressed(Canvas.KEY_NUM6)) {
            if (phase == 1) {
                railIndex++;
                // Left and right cycle through the six rails or five columns and wrap at both
                // ends.
                if (railIndex == railCount) railIndex = 0;
                cursor.x = rails[railIndex].origin.x;
                cursor.y = rails[railIndex].origin.y;
            } else {
                columnIndex++;
                if (columnIndex == columnCount) columnIndex = 0;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                snapCursorToPiece();
            }
            updateDrag(cursor.x, cursor.y, step);
        } else if (KeyState.isActionPressed(3) || KeyState.isKeyPressed(Canvas.KEY_NUM4)) {
            if (phase == 1) {
                railIndex--;
                if (railIndex == -1) railIndex = railCount - 1;
                cursor.x = rails[railIndex].origin.x;
                cursor.y = rails[railIndex].origin.y;
            } else {
                columnIndex--;
                if (columnIndex == -1) columnIndex = columnCount - 1;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                snapCursorToPiece();
            }
            updateDrag(cursor.x, cursor.y, step);
        }
    }

    /**
     * Every column is asked for a snap point. When more than one answers, the last column in the
     * array wins, and the cursor is left unchanged if none do.
     */
    private void snapCursorToPiece() {
        for (int i = 0; i < columns.length; i++) {
            Point p = columns[i].snapTo(cursor.x, cursor.y);
            if (p != null)
                cursor = p;
        }
    }

    /**
     * Tries the columns first, then rails 1 to 5, and returns at the first grab. Lift is the
     * cursor step for keys and 0 for the pointer. Only the keyboard path falls through to dealing
     * from the stock here; the pointer deals on release instead.
     */
    private void dragPiece(int x, int y, int lift) {
        if (!Selection.holdingColumn) {
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                int px = x + offset;
                int py = y + offset;
                boolean hit;
                if (column.count >= 1) {
                    int picked = -1;
                    // Scans from the top index down, so where fanned pieces overlap, the one drawn
                    // last is picked.
                    for (int j = column.count - 1; j >= 0; j--) {
                        if (column.pieces[j].contains(px, py)) {
                            picked = j;
                            break;
                        }
                    }
                    // only the first or the topmost piece of a column can be picked up
                    if (picked == -1) {
                        hit = false;
                    } else if (picked < column.count - 1 && picked != 0 && picked != column.count - 1) {
                        hit = false;
                    } else {
                        // Keeps the grab point relative to the piece. The held column then starts
                        // at the piece's own origin, moved by lift on y, so the pieces do not jump
                        // under the pointer.
                        Selection.grabOffset.x = px - column.pieces[picked].origin.x;
                        Selection.grabOffset.y = py - column.pieces[picked].origin.y;
                        Selection.held = new Column(column.number, px - Selection.grabOffset.x,
                                py - Selection.grabOffset.y + lift, column.stepX, column.stepY);
                        int moved = 0;
                        // Picking index 0 moves the whole column. Picking the top index moves only
                        // that piece. Copies go into held, and the source slots are nulled and cut
                        // from the count.
                        for (int j = picked; j < column.count; j++) {
                            Selection.held.push(new Piece(column.pieces[j].kind, column.pieces[j].value,
                                    column.pieces[j].color, column.pieces[j].suit, column.pieces[j].frame,
                                    column.pieces[j].faceUp, column.pieces[j].origin.x, column.pieces[j].origin.y));
                            moved++;
                            column.pieces[j] = null;
                        }
                        column.count -= moved;
                        // An emptied column keeps one sprite's height, so it still has an area
                        // that drops can hit.
                        if (column.count < 1)
                            column.height = Resources.sprites[5].getHeight();
                        hit = true;
                    }
                } else {
                    hit = false;
                }
                // This is assigned on every column tried, so a miss on one column leaves
                // holdingColumn false before the next column is tested.
                Selection.holdingColumn = hit;
                if (hit) {
                    dragState = 1;
                    animating = true;
                    return;
                }
            }
        }
        // Rails are only tried if no column piece was grabbed; rail 0, the stock, is skipped
        // because it is handled by dealFromStock instead.
        if (!Selection.holdingRail) {
            for (int i = 1; i < rails.length; i++) {
                Selection.holdingRail = rails[i].grab(x + offset, y + offset, lift);
                if (Selection.holdingRail) {
                    dragState = 1;
                    animating = true;
                    return;
                }
            }
        }
        if (lift > 0) dealFromStock(x, y);
    }

    /**
     * Does nothing unless a column or rail grab is active.
     */
    private void updateDrag(int x, int y, int lift) {
        if (!Selection.holdingColumn && !Selection.holdingRail)
            return;
        Selection.move(x + offset, y + offset, lift);
    }

    /**
     * Ends a drag. It tries each index as a column target and as a foundation target, and if
     * neither takes the piece, it puts the held pieces back on their source.
     */
    private void dropPiece(int x, int y) {
        boolean scored;
        if (Selection.holdingColumn) {
            boolean placed = false;
            scored = false;
            Selection.anchor(x + offset, y + offset);
            for (int i = 0; i < rails.length; i++) {
                // The i > 0 test means column 0 is never a drop target; it only ever gives pieces
                // away.
                if (i < columns.length && i > 0 && columns[i].contains(x + offset, y + offset)) {
                    // Held.number is one-based, so number - 1 is the column it came from; dropping
                    // back onto that same column just restores the pieces.
                    if (Selection.held.number - 1 == i) {
                        columns[i].dropTop();
                        snapCursorToPiece();
                        placed = true;
                    } else {
                        // A drop onto a different column hands the held pieces to that column
                        // through lift(), then settles the source column.
                        columns[i].lift();
                        columns[Selection.held.number - 1].settle();
                        scored = true;
                        placed = true;
                    }
                }
                // Only a single held piece can go to a foundation (indices 2 to 5), and accepts()
                // is given the base value to check against.
                if (Selection.held.count < 2 && i < rails.length && i > 1 && rails[i].accepts(x + offset, y + offset, targetValue)) {
                    rails[i].push(Selection.held.pieces[Selection.held.count - 1]);
                    columns[Selection.held.number - 1].settle();
                    scored = true;
                    placed = true;
                }
            }
            // A drop that hits nothing returns the pieces to their source column and snaps the
            // cursor back onto it.
            if (!placed) {
                columns[Selection.held.number - 1].dropTop();
                snapCursorToPiece();
            }
            if (scored) {
                // Every accepted move first refills any empty column from column 0, then records a
                // five-point step and snapshots the board so that undo() can roll it back.
                movePieceToEmptyColumn();
                scorer.record(5);
                scorer.snapshot(columns, rails);
                score += 5;
            }
            animating = false;
            // Set even when nothing was placed, so any release that ends a drag never deals from
            // the stock as well.
            moveDone = true;
            checkSolved();
        } else if (Selection.holdingRail) {
            boolean placed = false;
            Selection.anchor(x + offset, y + offset);
            scored = false;
            for (int i = 0; i < rails.length; i++) {
                // Dropping back on the foundation the piece came from restores it with no score;
                // any other foundation that accepts it takes the top held piece.
                if (i < rails.length && i > 1 && rails[i].accepts(x + offset, y + offset, targetValue)) {
                    if (Selection.held.number - 1 == i) {
                        rails[i].restore();
                        placed = true;
                    } else {
                        rails[i].push(Selection.held.pieces[Selection.held.count - 1]);
                        scored = true;
                        placed = true;
                    }
                }
                // Columns 1 to 4 take a rail piece by position alone; no rule is checked here.
                if (i > 0 && i < columns.length && columns[i].contains(x + offset, y + offset)) {
                    columns[i].push(Selection.held.pieces[Selection.held.count - 1]);
                    scored = true;
                    placed = true;
                }
            }
            // The one-based held number maps back to the source rail, such as the waste when
            // number is 2.
            if (!placed) rails[Selection.held.number - 1].restore();
            if (scored) {
                movePieceToEmptyColumn();
                scorer.record(5);
                scorer.snapshot(columns, rails);
                score += 5;
            }
            animating = false;
            moveDone = true;
            checkSolved();
        }
    }

    /**
     * Acts only when the point lies on the stock. Either one deal or one recycle counts as a
     * zero-point undo step.
     */
    private void dealFromStock(int x, int y) {
        if (rails[0].contains(x + offset, y + offset)) {
            // Moves the top stock piece onto the waste.
            if (rails[0].top() != null) {
                rails[1].push(rails[0].top());
                rails[0].pop();
            } else {
                // stock is empty: turn the waste pile back over
                int count = rails[1].count;
                // Each pass moves the current waste top to stock index i and turns it face down.
                // The waste is reversed this way, so its bottom piece, the first one dealt, ends
                // on top of the stock again.
                for (int i = 0; i < count; i++) {
                    rails[0].push(rails[1].top());
                    rails[0].pieces[i].faceUp = 0;
                    rails[1].pop();
                }
            }
            // The step is recorded even when both piles were empty and nothing moved.
            scorer.record(0);
            scorer.snapshot(columns, rails);
            checkSolved();
            dragState = 0;
        }
    }

    public final void pointerPressed(int x, int y) {
        if (!initialized)
            return;
        if (!running)
            return;
        if (stopped)
            return;
        dragPiece(x, y, 0);
    }

    public final void pointerDragged(int x, int y) {
        if (!initialized)
            return;
        if (!running)
            return;
        if (stopped)
            return;
        updateDrag(x, y, 0);
    }

    /**
     * A tap on the stock grabs nothing on press, so dropPiece() leaves moveDone false and the
     * release then deals. Any real drop sets moveDone and skips the deal.
     */
    public final void pointerReleased(int x, int y) {
        if (!initialized)
            return;
        if (!running)
            return;
        if (stopped)
            return;
        dragState = 0;
        dropPiece(x, y);
        if (!moveDone)
            dealFromStock(x, y);
        // Cleared here so the next release starts fresh.
        moveDone = false;
    }

    /**
     * Fills at most one empty column per call: the lowest-indexed empty one among 1 to 4 gets a
     * face-up copy of the top piece of column 0. With columns 2 and 4 empty, only column 2 is
     * filled, and column 4 waits for the next scored move.
     */
    private void movePieceToEmptyColumn() {
        int target = -1;
        for (int i = 1; i < columns.length; i++) {
            if (columns[i].count == 0) {
                target = i;
                break;
            }
        }
        // Nothing happens when no column is empty or column 0 has no pieces left.
        if (target <= 0 || columns[0].count <= 0)
            return;
        Piece p = columns[0].count > 0 ?
                new Piece(columns[0].pieces[columns[0].count - 1].kind, columns[0].pieces[columns[0].count - 1].value, columns[0].pieces[columns[0].count - 1].color, columns[0].pieces[columns[0].count - 1].suit, columns[0].pieces[columns[0].count - 1].frame, 1, columns[0].pieces[columns[0].count - 1].origin.x, columns[0].pieces[columns[0].count - 1].origin.y) : null;
        if (p == null)
            return;
        p.faceUp = 1;
        columns[target].push(p);
        if (columns[0].count > 0) {
            columns[0].pieces[columns[0].count - 1] = null;
            columns[0].count--;
        }
        // Shrinks the hit area of column 0 to end at its new top piece, along whichever axis it
        // fans out more. An empty column 0 falls back to one sprite's size.
        if (columns[0].count > 0) {
            if (columns[0].stepY >= columns[0].stepX)
                columns[0].height = columns[0].origin.y + columns[0].pieces[columns[0].count - 1].origin.y + columns[0].pieces[columns[0].count - 1].height;
            else
                columns[0].width = columns[0].origin.x + columns[0].pieces[columns[0].count - 1].origin.x + columns[0].pieces[columns[0].count - 1].width;
        } else {
            columns[0].width = Resources.sprites[5].getWidth();
            columns[0].height = Resources.sprites[5].getHeight();
        }
        columns[0].settle();
    }

    /**
     * All four foundations must be non-empty, and each top must equal the value one below the
     * base. With a base of 5, every top must show 4 before solved is set and update() stops the
     * clock.
     */
    private void checkSolved() {
        if (rails[2].top() != null &&
                rails[3].top() != null &&
                rails[4].top() != null &&
                rails[5].top() != null) {
            if (rails[2].top().value == targetValueMinusOne &&
                    rails[3].top().value == targetValueMinusOne &&
                    rails[4].top().value == targetValueMinusOne &&
                    rails[5].top().value == targetValueMinusOne)
                solved = true;
        }
    }
}
