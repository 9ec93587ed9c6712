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
    private Selection grid;
    private Column[] columns;
    private Rail[] rows;
    private Scorer solver;

    private int score;
    private long seconds, minutes, elapsedMillis;
    private String timeText;
    private int moveCount;

    private Point cursor;
    private int dragState;
    private int margin;
    private int dragOffsetX, dragOffsetY;
    private int phase;
    private int rowIndex, columnIndex;
    private int rowCount, columnCount;
    private int targetValue, targetValueMinusOne;

    private boolean initialized = false;
    private boolean running;
    private boolean paused = false;
    private boolean enabled = false;
    private boolean stopped = false;
    private boolean solved = false;
    private boolean animating = false;
    private boolean moveDone = false;

    public GameField() {
        columns = new Column[5];
        rows = new Rail[6];
        score = 0;
        seconds = minutes = elapsedMillis = 0;
        timeText = "0:0";
        moveCount = 0;
        dragState = 0;
        dragOffsetX = dragOffsetY = 15;
        phase = 1;
        rowIndex = columnIndex = 0;
        rowCount = 6;
        columnCount = 5;
        targetValue = targetValueMinusOne = 0;
        initialized = false;
        running = false;
    }

    public final void start() {
        running = true;
        enabled = true;
    }

    public final void restart() {
        init();
        seconds = minutes = elapsedMillis = 0;
        timeText = "0:0";
        moveCount = 0;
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
            // Undo restores the last snapshot and subtracts that step's cost from the move count;
            // it is skipped while a piece is held, so the held pieces are never lost by a restore.
            solver.restore(columns, rows);
            moveCount -= solver.cost();
            solver.stateCount--;
        }
    }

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
        return moveCount;
    }

    public final int getMoves() {
        return score;
    }

    public final int getUndoCount() {
        return solver.stateCount;
    }

    public final String getTimeText() {
        return timeText;
    }

    public final void init() {
        blockSprite = Resources.sprites[5];
        cursorSprite = Resources.sprites[9];
        grid = new Selection(10, 10, (byte) 0);
        // Canfield: columns build round the corner, and an empty column takes any card once the
        // reserve is used up.
        Column.rules(false, true, true);
        // The margin spreads the leftover width over eight gaps around seven block widths; for
        // example, a width of 240 with 30-pixel blocks gives (240 - 210) / 8 = 3.
        margin = (Metrics.width - blockSprite.getWidth() * 7) / 8;
        int col = (Resources.images[3].getHeight() >> 1) * 5 / 3;
        int row = blockSprite.getHeight() * 3 / 10;
        columns[0] = new Column(1, margin + blockSprite.getWidth() + margin, col, row);
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(false));
        columns[0].push(grid.newPiece(true));
        // The four right-hand columns take the last four slots of block width plus margin at the
        // right edge; with blocks of 30 and a margin of 3 this starts at width - 132.
        int columnsX = Metrics.width - (blockSprite.getWidth() + margin << 2);
        columns[1] = new Column(2, columnsX, col, row);
        columns[1].push(grid.newPiece(true));
        columns[2] = new Column(3, columns[1].origin.x + blockSprite.getWidth() + margin, col, row);
        columns[2].push(grid.newPiece(true));
        columns[3] = new Column(4, columns[2].origin.x + blockSprite.getWidth() + margin, col, row);
        columns[3].push(grid.newPiece(true));
        columns[4] = new Column(5, columns[3].origin.x + blockSprite.getWidth() + margin, col, row);
        columns[4].push(grid.newPiece(true));
        int railX = margin;
        int railY = blockSprite.getHeight() / 5;
        rows[0] = new Rail(1, railX, railY, 40);
        rows[1] = new Rail(2, rows[0].origin.x + blockSprite.getWidth() + margin, railY, 40);
        int railsX = Metrics.width - (blockSprite.getWidth() + margin << 2);
        rows[2] = new Rail(3, railsX, railY);
        rows[2].push(grid.newPiece(true));
        // The first foundation piece sets the level's target value, and the board counts as solved
        // only when all four foundation tops equal the target minus one.
        targetValue = rows[2].pieces[0].value;
        targetValueMinusOne = (targetValue + 12) % 13;
        rows[3] = new Rail(4, rows[2].origin.x + blockSprite.getWidth() + margin, railY);
        rows[4] = new Rail(5, rows[3].origin.x + blockSprite.getWidth() + margin, railY);
        rows[5] = new Rail(6, rows[4].origin.x + blockSprite.getWidth() + margin, railY);
        // The stock gets whatever remains of a 52-piece deck after the pieces already dealt from
        // grid.
        int stockCount = 52 - grid.dealt;
        for (int i = 0; i < stockCount; i++)
            rows[0].push(grid.newPiece(false));

        solver = new Scorer(5, columns, rows);
        solver.record(0);
        solver.snapshot(columns, rows);
        // The horizontal drag offset is set from row and then zeroed straight away, so dragging
        // uses the raw cursor position; the keyboard lifts and steps by row.
        dragOffsetX = row / 10;
        dragOffsetY = row;
        dragOffsetX = 0;
        cursor = new Point(rows[0].origin.x, rows[0].origin.y);
        phase = 1;
        rowIndex = 0;
        columnIndex = 0;
        rowCount = 6;
        columnCount = 5;
        initialized = true;
    }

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
            // Seconds are not zero-padded, so one minute and five seconds shows as "1:5".
            timeText = "" + minutes + ":" + seconds;
        }
        // The score is copied from the solver only while the clock is running, so it stays
        // unchanged while paused, stopped or solved.
        score = solver.moves;
    }

    public final void draw(Graphics g) {
        if (!initialized)
            return;
        if (!running)
            return;
        for (int i = 0; i < columns.length; i++)
            columns[i].paint(g);
        // The stock, the waste and the foundations are painted in different modes; the piece being
        // held is painted last so it appears above the board.
        rows[0].paint(g, 0);
        rows[1].paint(g);
        for (int i = 2; i < rows.length; i++)
            rows[i].paint(g, 1);
        Selection.paint(g);
        // The cursor is hidden while the game is paused or stopped.
        if (!paused && !stopped) {
            cursorSprite.setFrame(dragState);
            cursorSprite.setPosition(cursor.x, cursor.y);
            cursorSprite.paint(g);
        }
    }

    public final void handleKeys() {
        if (!initialized)
            return;
        if (!running)
            return;
        if (stopped)
            return;
        // Fire toggles the key-driven drag: it picks up when nothing is held and drops at the
        // cursor otherwise.
        if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(Canvas.KEY_NUM5))
            if (dragState == 0) dragPiece(cursor.x, cursor.y, dragOffsetY);
            else {
                dragState = 0;
                dropPiece(cursor.x, cursor.y);
            }
        else if (KeyState.isActionPressed(1) || KeyState.isKeyPressed(Canvas.KEY_NUM2)) {
            // In phase 1 the cursor moves across the rails; pressing up or down switches to phase
            // 2 on the current column and snaps the cursor to a piece there.
            if (phase == 1) {
                phase = 2;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                snapCursorToPiece();
            } else {
                cursor.y -= dragOffsetY;
                // Moving past the top piece or the bottom piece of a column returns the cursor to
                // the current rail and back to phase 1.
                if (columns[columnIndex].pieceAt(cursor.x, cursor.y) == null) {
                    phase = 1;
                    cursor.x = rows[rowIndex].origin.x;
                    cursor.y = rows[rowIndex].origin.y;
                }
            }
            updateDrag(cursor.x, cursor.y, dragOffsetY);
        } else if (KeyState.isActionPressed(2) || KeyState.isKeyPressed(Canvas.KEY_NUM8)) {
            if (phase == 1) {
                phase = 2;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                snapCursorToPiece();
            } else {
                cursor.y += dragOffsetY;
                if (columns[columnIndex].pieceAt(cursor.x, cursor.y + Resources.sprites[5].getHeight()) == null) {
                    phase = 1;
                    cursor.x = rows[rowIndex].origin.x;
                    cursor.y = rows[rowIndex].origin.y;
                }
            }
            updateDrag(cursor.x, cursor.y, dragOffsetY);
        } else if (KeyState.isActionPressed(4) || KeyState.isKeyPressed(Canvas.KEY_NUM6)) {
            if (phase == 1) {
                rowIndex++;
                // Left and right wrap around at both ends, over six rails in phase 1 and five
                // columns in phase 2.
                if (rowIndex == rowCount) rowIndex = 0;
                cursor.x = rows[rowIndex].origin.x;
                cursor.y = rows[rowIndex].origin.y;
            } else {
                columnIndex++;
                if (columnIndex == columnCount) columnIndex = 0;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                snapCursorToPiece();
            }
            updateDrag(cursor.x, cursor.y, dragOffsetY);
        } else if (KeyState.isActionPressed(3) || KeyState.isKeyPressed(Canvas.KEY_NUM4)) {
            if (phase == 1) {
                rowIndex--;
                if (rowIndex == -1) rowIndex = rowCount - 1;
                cursor.x = rows[rowIndex].origin.x;
                cursor.y = rows[rowIndex].origin.y;
            } else {
                columnIndex--;
                if (columnIndex == -1) columnIndex = columnCount - 1;
                cursor.x = columns[columnIndex].origin.x;
                cursor.y = columns[columnIndex].origin.y;
                snapCursorToPiece();
            }
            updateDrag(cursor.x, cursor.y, dragOffsetY);
        }
    }

    private void snapCursorToPiece() {
        // Every column is asked, and the last non-null point returned wins, so the cursor takes
        // that point rather than a copy of the old cursor.
        for (int i = 0; i < columns.length; i++) {
            Point p = columns[i].snapTo(cursor.x, cursor.y);
            if (p != null)
                cursor = p;
        }
    }

    private void dragPiece(int x, int y, int lift) {
        if (!Selection.holdingColumn) {
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                int px = x + dragOffsetX;
                int py = y + dragOffsetX;
                boolean hit;
                if (column.count >= 1) {
                    int picked = -1;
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
                        Selection.grabOffset.x = px - column.pieces[picked].origin.x;
                        Selection.grabOffset.y = py - column.pieces[picked].origin.y;
                        Selection.held = new Column(column.number, px - Selection.grabOffset.x,
                                py - Selection.grabOffset.y + lift, column.stepX, column.stepY);
                        int moved = 0;
                        // Everything from the picked index to the top moves into the held column
                        // as new Piece copies, and the source slots are nulled so count and the
                        // array stay in step.
                        for (int j = picked; j < column.count; j++) {
                            Selection.held.push(new Piece(column.pieces[j].kind, column.pieces[j].value,
                                    column.pieces[j].color, column.pieces[j].suit, column.pieces[j].frame,
                                    column.pieces[j].faceUp, column.pieces[j].origin.x, column.pieces[j].origin.y));
                            moved++;
                            column.pieces[j] = null;
                        }
                        column.count -= moved;
                        // An emptied column resets its next drop position to one block height, so
                        // the next piece pushed lands at the column's first slot.
                        if (column.count < 1)
                            column.height = Resources.sprites[5].getHeight();
                        hit = true;
                    }
                } else {
                    hit = false;
                }
                Selection.holdingColumn = hit;
                if (hit) {
                    dragState = 1;
                    animating = true;
                    return;
                }
            }
        }
        // Rails are only tried if no column piece was grabbed; rail 0, the stock, is skipped
        // because it is handled by tryPlacePiece instead.
        if (!Selection.holdingRail) {
            for (int i = 1; i < rows.length; i++) {
                Selection.holdingRail = rows[i].grab(x + dragOffsetX, y + dragOffsetX, lift);
                if (Selection.holdingRail) {
                    dragState = 1;
                    animating = true;
                    return;
                }
            }
        }
        // A positive lift means keypad input, so a press that grabbed nothing is passed on as a
        // possible tap on the stock.
        if (lift > 0) tryPlacePiece(x, y);
    }

    private void updateDrag(int x, int y, int lift) {
        if (!Selection.holdingColumn && !Selection.holdingRail)
            return;
        Selection.move(x + dragOffsetX, y + dragOffsetX, lift);
    }

    private void dropPiece(int x, int y) {
        boolean returned;
        if (Selection.holdingColumn) {
            boolean placed = false;
            returned = false;
            Selection.anchor(x + dragOffsetX, y + dragOffsetX);
            for (int i = 0; i < rows.length; i++) {
                if (i < columns.length && i > 0 && columns[i].contains(x + dragOffsetX, y + dragOffsetX)) {
                    // Held.number is one-based, so number - 1 is the column it came from; dropping
                    // back onto that same column just restores the pieces.
                    if (Selection.held.number - 1 == i) {
                        columns[i].dropTop();
                        snapCursorToPiece();
                        placed = true;
                    } else {
                        columns[i].lift();
                        columns[Selection.held.number - 1].settle();
                        returned = true;
                        placed = true;
                    }
                }
                // Only a single held piece (count below 2) may go onto a foundation rail, and only
                // rails 2 to 5 are checked, which skips the stock and the waste pile.
                if (Selection.held.count < 2 && i < rows.length && i > 1 && rows[i].accepts(x + dragOffsetX, y + dragOffsetX, targetValue)) {
                    rows[i].push(Selection.held.pieces[Selection.held.count - 1]);
                    columns[Selection.held.number - 1].settle();
                    returned = true;
                    placed = true;
                }
            }
            if (!placed) {
                columns[Selection.held.number - 1].dropTop();
                snapCursorToPiece();
            }
            if (returned) {
                // Every accepted move first refills any empty column from column 0, then records a
                // five-point step and snapshots the board so that undo() can roll it back.
                movePieceToEmptyColumn();
                solver.record(5);
                solver.snapshot(columns, rows);
                moveCount += 5;
            }
            animating = false;
            moveDone = true;
            checkSolved();
        } else if (Selection.holdingRail) {
            boolean placed = false;
            Selection.anchor(x + dragOffsetX, y + dragOffsetX);
            returned = false;
            for (int i = 0; i < rows.length; i++) {
                if (i < rows.length && i > 1 && rows[i].accepts(x + dragOffsetX, y + dragOffsetX, targetValue)) {
                    if (Selection.held.number - 1 == i) {
                        rows[i].restore();
                        placed = true;
                    } else {
                        rows[i].push(Selection.held.pieces[Selection.held.count - 1]);
                        returned = true;
                        placed = true;
                    }
                }
                if (i > 0 && i < columns.length && columns[i].contains(x + dragOffsetX, y + dragOffsetX)) {
                    columns[i].push(Selection.held.pieces[Selection.held.count - 1]);
                    returned = true;
                    placed = true;
                }
            }
            if (!placed) rows[Selection.held.number - 1].restore();
            if (returned) {
                movePieceToEmptyColumn();
                solver.record(5);
                solver.snapshot(columns, rows);
                moveCount += 5;
            }
            animating = false;
            moveDone = true;
            checkSolved();
        }
    }

    private void tryPlacePiece(int x, int y) {
        // A press on the stock deals its top piece to the waste pile, or turns the waste back over
        // when the stock is empty; either way the move is recorded at a cost of zero.
        if (rows[0].contains(x + dragOffsetX, y + dragOffsetX)) {
            if (rows[0].top() != null) {
                rows[1].push(rows[0].top());
                rows[0].pop();
            } else {
                // stock is empty: turn the waste pile back over
                int count = rows[1].count;
                for (int i = 0; i < count; i++) {
                    rows[0].push(rows[1].top());
                    rows[0].pieces[i].faceUp = 0;
                    rows[1].pop();
                }
            }
            solver.record(0);
            solver.snapshot(columns, rows);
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

    public final void pointerReleased(int x, int y) {
        if (!initialized)
            return;
        if (!running)
            return;
        if (stopped)
            return;
        dragState = 0;
        dropPiece(x, y);
        // A release that did not finish a drag is treated as a tap, so a tap on the stock deals a
        // card; moveDone is cleared afterwards for the next gesture.
        if (!moveDone)
            tryPlacePiece(x, y);
        moveDone = false;
    }

    private void movePieceToEmptyColumn() {
        int target = -1;
        for (int i = 1; i < columns.length; i++) {
            if (columns[i].count == 0) {
                target = i;
                break;
            }
        }
        // Nothing moves unless some column other than 0 is empty and column 0 still holds at least
        // one piece.
        if (target <= 0 || columns[0].count <= 0)
            return;
        Piece p = columns[0].count > 0 ?
                new Piece(columns[0].pieces[columns[0].count - 1].kind, columns[0].pieces[columns[0].count - 1].value, columns[0].pieces[columns[0].count - 1].color, columns[0].pieces[columns[0].count - 1].suit, columns[0].pieces[columns[0].count - 1].frame, 1, columns[0].pieces[columns[0].count - 1].origin.x, columns[0].pieces[columns[0].count - 1].origin.y) : null;
        if (p == null)
            return;
        // The piece moved out of column 0 is always given flag 1 when it lands in the empty
        // column.
        p.faceUp = 1;
        columns[target].push(p);
        if (columns[0].count > 0) {
            columns[0].pieces[columns[0].count - 1] = null;
            columns[0].count--;
        }
        // Column 0's next drop point follows its new top piece along its stacking axis, which is
        // taken as vertical when stepY is at least stepX, and falls back to one block's size once
        // the column is empty.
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

    private void checkSolved() {
        if (rows[2].top() != null &&
                rows[3].top() != null &&
                rows[4].top() != null &&
                rows[5].top() != null) {
            if (rows[2].top().value == targetValueMinusOne &&
                    rows[3].top().value == targetValueMinusOne &&
                    rows[4].top().value == targetValueMinusOne &&
                    rows[5].top().value == targetValueMinusOne)
                solved = true;
        }
    }
}
