/*
 * Runs a FreeCell-style card table as a scene: `init` deals cards from a `Selection` into eight
 * `Column`s and lays out eight `Rail`s above them, of which the first four hold single cards and
 * the last four are painted and tested differently and decide when the game is won. Key presses
 * and pointer events both go through `pickAt`, `moveAt` and `dropAt`, which share the static state
 * on `Selection` (`held`, `columnPicked`, `railPicked`, `grabOffset`, `max`) with the `Column` and
 * `Rail` objects. Each successful drop adds 5 points and stores a snapshot in the `Scorer`, which
 * `undo` rolls back. `init` (directly or through `restart`) and `start` must both run before
 * `update`, `draw` or input do anything, because each of them returns early until `loaded` and
 * `started` are set.
 */
package sk.minotra.board;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Point;
import sk.minotra.input.KeyState;

final public class Board implements Scene
{
    /**
     * `spr` is the card sprite whose width and height drive the whole layout; `selSpr` is the
     * keyboard cursor, drawn with frame 0 while empty-handed and frame 1 while carrying cards.
     */
    private Sprite spr, selSpr;
    private boolean loaded = false;
    private boolean started = false;
    private boolean paused = false;
    private boolean running = false;
    private boolean completed = false;
    private boolean stopped = false;
    /**
     * Set when a pick succeeds and cleared at the end of `dropAt`, so `undo` is refused while
     * cards are in hand and `isAnimating` reports the drag.
     */
    private boolean pressed = false;
    private Selection selection;
    /**
     * Both arrays hold exactly eight entries, and the keyboard code uses one shared `index` for
     * either, so their lengths must stay equal to `railCount` and `columnCount`.
     */
    private Column[] columns = new Column[8];
    private Rail[] rails = new Rail[8];
    private Scorer scorer;
    private int moves = 0;
    /**
     * Game clock: `msec` collects elapsed milliseconds and `update` rolls them into `sec` and
     * `min`.
     */
    private long sec = 0;
    private long min = 0;
    private long msec = 0;
    private String strTm = "0:0";
    private int score = 0;
    private int space;
    /**
     * `offset` is added to every pick, move and drop coordinate; `step` is how far one up or down
     * key press moves the cursor. `init` overwrites both.
     */
    private int offset = 15, step = 15;
    private Point selPos;
    private int selFrame = 0;
    /**
     * `mode` 1 means the cursor is on the rail row and 2 means it is inside a column; `index` is
     * the current rail or column, valid for both because the two rows share x positions.
     */
    private int mode = 1, index = 0, railCount = 8, columnCount = 8;
    
    public Board() {
        loaded = false;
        started = false;
    }
    
    /**
     * Only marks the scene as running; it does not deal, so `init` or `restart` has to be called
     * for anything to be drawn or updated.
     */
    public final void start() {
        running = true;
        started = true;
    }
    
    /**
     * Deals a fresh layout through `init`, then zeroes the clock, the score and every state flag.
     * `moves` is not reset here; it is refreshed from the new `Scorer` on the next `update`.
     */
    public final void restart() {
        init();
        msec = sec = min = 0;
        strTm = "0:0";
        score = 0;
        paused = completed = stopped = pressed = false;
        selFrame = 0;
    }
    
    public final void setPaused(final boolean b) {
        paused = b;
    }
    
    /**
     * Refused while cards are held, because the held cards are outside both the columns and the
     * rails and would not be covered by the snapshot. Otherwise it restores the stored layout,
     * takes back the points `scorer.getPoints()` reports, decrements the stored state count and
     * recomputes the move limit, since the free cells may have changed.
     */
    public final void undo() {
        if (pressed) return;
        
        scorer.restoreState(columns, rails);

        score -= scorer.getPoints();
        scorer.stateCount--;
        updateRailLimit();
    }
    
    /**
     * Freezes the clock and all input and keeps `isFinished` false, so a game ended this way is
     * not reported as won.
     */
    public final void finish() {
        stopped = true;
        completed = false;
    }
    
    /**
     * Input is enabled as soon as `start` has run, whether or not the game is paused or stopped.
     */
    public final boolean isInputEnabled() {
        return running;
    }
    
    public final boolean isAnimating() {
        return pressed;
    }
    
    public final boolean isFinished() {
        return completed;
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
        return strTm;
    }
    
    /**
     * Deals and lays out the whole table. The first four columns take seven cards each and the
     * last four take six, 52 in all. Each column and rail sits one card width plus `space` to the
     * right of the previous one.
     */
    public final void init() {
        spr = Resources.sprites[5];
        selSpr = Resources.sprites[9];

        selection = new Selection(10, 10, (byte) 0);
        // FreeCell: an empty column takes any card.
        Column.rules(false, true, false);
        // Splits the width left over after eight cards into nine gaps, two outer ones and seven
        // between cards. For example, width 240 and card width 25 give (240 - 200) / 9 = 4.
        space = (Metrics.width - spr.getWidth() * 8) / 9;
        
        // The table starts five thirds of half the header image height down, e.g. an image height
        // of 60 gives 30 * 5 / 3 = 50. Each card overlaps the one above it, showing three tenths
        // of a card's height.
        final int y = (Resources.images[3].getHeight() >> 1) * 5 / 3;
        final int cardSpace = spr.getHeight() * 3 / 10;
        
        // On a screen narrower than eight cards the division gives zero or less; one pixel is kept
        // so the columns still advance left to right.
        if (space <= 0)
            space = 1;
        
        // Every call to `getPiece(true)` takes the next card from the deal, so the number of calls
        // per column sets how many cards it gets.
        columns[0] = new Column(1, space, y, cardSpace);
        columns[0].addPiece(selection.getPiece(true));
        columns[0].addPiece(selection.getPiece(true));
        columns[0].addPiece(selection.getPiece(true));
        columns[0].addPiece(selection.getPiece(true));
        columns[0].addPiece(selection.getPiece(true));
        columns[0].addPiece(selection.getPiece(true));
        columns[0].addPiece(selection.getPiece(true));
        
        columns[1] = new Column(2, columns[0].point.x + spr.getWidth() + space, y, cardSpace);
        columns[1].addPiece(selection.getPiece(true));
        columns[1].addPiece(selection.getPiece(true));
        columns[1].addPiece(selection.getPiece(true));
        columns[1].addPiece(selection.getPiece(true));
        columns[1].addPiece(selection.getPiece(true));
        columns[1].addPiece(selection.getPiece(true));
        columns[1].addPiece(selection.getPiece(true));
        
        columns[2] = new Column(3, columns[1].point.x + spr.getWidth() + space, y, cardSpace);
        columns[2].addPiece(selection.getPiece(true));
        columns[2].addPiece(selection.getPiece(true));
        columns[2].addPiece(selection.getPiece(true));
        columns[2].addPiece(selection.getPiece(true));
        columns[2].addPiece(selection.getPiece(true));
        columns[2].addPiece(selection.getPiece(true));
        columns[2].addPiece(selection.getPiece(true));
        
        columns[3] = new Column(4, columns[2].point.x + spr.getWidth() + space, y, cardSpace);
        columns[3].addPiece(selection.getPiece(true));
        columns[3].addPiece(selection.getPiece(true));
        columns[3].addPiece(selection.getPiece(true));
        columns[3].addPiece(selection.getPiece(true));
        columns[3].addPiece(selection.getPiece(true));
        columns[3].addPiece(selection.getPiece(true));
        columns[3].addPiece(selection.getPiece(true));
        
        columns[4] = new Column(5, columns[3].point.x + spr.getWidth() + space, y, cardSpace);
        columns[4].addPiece(selection.getPiece(true));
        columns[4].addPiece(selection.getPiece(true));
        columns[4].addPiece(selection.getPiece(true));
        columns[4].addPiece(selection.getPiece(true));
        columns[4].addPiece(selection.getPiece(true));
        columns[4].addPiece(selection.getPiece(true));
        
        columns[5] = new Column(6, columns[4].point.x + spr.getWidth() + space, y, cardSpace);
        columns[5].addPiece(selection.getPiece(true));
        columns[5].addPiece(selection.getPiece(true));
        columns[5].addPiece(selection.getPiece(true));
        columns[5].addPiece(selection.getPiece(true));
        columns[5].addPiece(selection.getPiece(true));
        columns[5].addPiece(selection.getPiece(true));
        
        columns[6] = new Column(7, columns[5].point.x + spr.getWidth() + space, y, cardSpace);
        columns[6].addPiece(selection.getPiece(true));
        columns[6].addPiece(selection.getPiece(true));
        columns[6].addPiece(selection.getPiece(true));
        columns[6].addPiece(selection.getPiece(true));
        columns[6].addPiece(selection.getPiece(true));
        columns[6].addPiece(selection.getPiece(true));
        
        columns[7] = new Column(8, columns[6].point.x + spr.getWidth() + space, y, cardSpace);
        columns[7].addPiece(selection.getPiece(true));
        columns[7].addPiece(selection.getPiece(true));
        columns[7].addPiece(selection.getPiece(true));
        columns[7].addPiece(selection.getPiece(true));
        columns[7].addPiece(selection.getPiece(true));
        columns[7].addPiece(selection.getPiece(true));
        
        // Rails sit one fifth of a card height from the top, and they start at the same x and
        // advance by the same amount as the columns. Rail i therefore lines up exactly above
        // column i, which the up and down keys rely on.
        int railY = spr.getHeight() / 5;

        // Column and rail ids start at 1; code elsewhere turns number back into an index with number -
        // 1.
        rails[0] = new Rail(1, space, railY);
        rails[1] = new Rail(2, rails[0].point.x + spr.getWidth() + space, railY);
        rails[2] = new Rail(3, rails[1].point.x + spr.getWidth() + space, railY);
        rails[3] = new Rail(4, rails[2].point.x + spr.getWidth() + space, railY);

        rails[4] = new Rail(5, rails[3].point.x + spr.getWidth() + space, railY);
        rails[5] = new Rail(6, rails[4].point.x + spr.getWidth() + space, railY);
        rails[6] = new Rail(7, rails[5].point.x + spr.getWidth() + space, railY);
        rails[7] = new Rail(8, rails[6].point.x + spr.getWidth() + space, railY);
        
        // Gives the scorer its initial points and a snapshot of the freshly dealt layout, so the
        // game starts with one stored state.
        scorer = new Scorer(5, columns, rails);
        scorer.addPoints(0);
        scorer.setState(columns, rails);
        
        offset = cardSpace / 10;
        step = cardSpace;
        
        // This overrides the value just computed, so the cursor has no pointer offset; the
        // keyboard cursor steps by the cards' spacing.
        offset = 0;
        
        // The cursor starts on the first rail, which matches `mode` 1 and `index` 0 set below.
        selPos = new Point(rails[0].point.x, rails[0].point.y);
        
        // Five is the limit with all four free cells empty, the same value `updateRailLimit` would
        // compute at this point.
        Selection.max = 5;
        
        mode = 1;
        index = 0;
        
        railCount = 8;
        columnCount = 8;
        
        loaded = true;
    }

    /**
     * Advances the clock only while the game is loaded, started, not paused and not over. Only one
     * second is taken out per call: with `msec` at 950 and a 120 ms frame it becomes 1070, then 70
     * with `sec` one higher. A longer gap leaves `msec` above 1000 to be worked off over later
     * calls.
     */
    public final void update(final long time) {
        if (! loaded) return;
        
        if (! started) return;
        
        if (paused) return;
        
        if (completed) return;
        
        if (stopped) return;
        
        // Each full second takes 1000 from msec, so time beyond it carries into the next second.
        msec += time;
        if (msec >= 1000) {
            msec -= 1000;
            sec++;
            if (sec == 60) {
                sec = 0;
                min++;
            }
            
            // Built without zero padding, so five seconds past one minute reads "1:5".
            strTm = min + ":" + sec;
        }

        moves = scorer.moves;
    }

    /**
     * Columns are painted first, then rails, then the held selection, so cards being dragged
     * appear over everything else. The cursor is left out while paused or stopped.
     */
    public final void draw(final Graphics g) {
        if (! loaded) return;
        
        if (! started) return;
        
        for (int i = 0; i < columns.length; i++)
            columns[i].paint(g);
        
        for (int i = 0; i < rails.length; i++) {
            // The last four rails are painted with the extra argument 1, unlike the first four.
            if (i > 3)
                rails[i].paint(g, 1);
            else
                rails[i].paint(g);
        }
        
        Selection.paint(g);

        if (paused || stopped) return;
        
        selSpr.setFrame(selFrame);
        selSpr.setPosition(selPos.x, selPos.y);
        selSpr.paint(g);
    }

    public final void handleKeys() {
        if (! loaded) return;
        
        if (! started) return;
        
        if (stopped) return;
        
        if (KeyState.isActionPressed(5) || KeyState.isKeyPressed('5')) { // pick up or drop
            // The same key both picks and drops, chosen by `selFrame`. Because `selFrame` only
            // becomes 1 after a successful pick, pressing over an empty or unmovable spot leaves
            // it 0, and the next press tries to pick again.
            if (selFrame == 0) {
                pickAt(selPos.x, selPos.y, step);
            } else {
                selFrame = 0;
                dropAt(selPos.x, selPos.y, step);
            }
            
        } else if (KeyState.isActionPressed(1) || KeyState.isKeyPressed('2')) { // up
            // mode 1 has the cursor on the rail row, 2 in a column; moving up off the top card
            // returns it to the rails.
            if (mode == 1) {
                // Moving up from the rail row enters the column below at its origin and then snaps
                // the cursor to a card position.
                mode = 2;
                selPos.x = columns[index].point.x;
                selPos.y = columns[index].point.y;
                alignSelection();
            } else {
                // Inside a column, up moves by one card spacing; if no card lies at the new spot
                // the cursor has passed the top card and returns to the matching rail.
                selPos.y -= step;
                
                if (columns[index].getPiece(selPos.x, selPos.y) == null) {
                    selPos.x = rails[index].point.x;
                    selPos.y = rails[index].point.y;
                    mode = 1;
                }
            }
            moveAt(selPos.x, selPos.y, step);
         
        } else if (KeyState.isActionPressed(2) || KeyState.isKeyPressed('8')) { // down
            if (mode == 1) {
                // Only y changes here: x is already correct because rail `index` and column
                // `index` share the same x.
                mode = 2;
                selPos.y = columns[index].point.y;
                alignSelection();
            } else {
                // After stepping down, it checks one full card height below the new spot. If no
                // card is there the cursor has left the column's bottom card and wraps back to the
                // rail row.
                selPos.y += step;
                if (columns[index].getPiece(selPos.x, selPos.y + Resources.sprites[5].getHeight()) == null) {
                    selPos.y = rails[index].point.y;
                    mode = 1;
                }
            }
            moveAt(selPos.x, selPos.y, step);
 
        } else if (KeyState.isActionPressed(4) || KeyState.isKeyPressed('6')) { // right
            // Right and left wrap around at the row's end, e.g. right from index 7 goes to 0.
            // After any cursor move, `moveAt` carries the held cards along with it.
            if (mode == 1) {
                index++;
                if (index == railCount) index = 0;
                selPos.x = rails[index].point.x;
                selPos.y = rails[index].point.y;
            } else {
                index++;
                if (index == columnCount) index = 0;
                selPos.x = columns[index].point.x;
                selPos.y = columns[index].point.y;
                alignSelection();
            }
            moveAt(selPos.x, selPos.y, step);
            
        } else if (KeyState.isActionPressed(3) || KeyState.isKeyPressed('4')) { // left
            if (mode == 1) {
                index--;
                if (index == -1) index = railCount - 1;
                selPos.x = rails[index].point.x;
                selPos.y = rails[index].point.y;
            } else {
                index--;
                if (index == -1) index = columnCount - 1;
                selPos.x = columns[index].point.x;
                selPos.y = columns[index].point.y;
                alignSelection();
            }
            moveAt(selPos.x, selPos.y, step);
        }
    }
    
    /**
     * Asks every column to map the cursor onto one of its card positions. When more than one
     * column answers, the last one in the array wins.
     */
    private void alignSelection() {
        Point point;
        for (int i = 0; i < columns.length; i++) {
            point = columns[i].pointOnColumn(selPos.x, selPos.y);
            if (point != null)
                selPos = point;
        }
    }
    
    // picks up a run of cards from a column or a single card from a rail
    private void pickAt(final int _x, final int _y, final int _step) {
        // Columns are tried before rails, and nothing new is picked up while a column run is
        // already held.
        if (! Selection.columnPicked) {
            for (int i = 0; i < columns.length; i++) {
                boolean picked;
                
                if (columns[i].count >= 1) {
                    int k = -1;
                    
                    // Scans from the top card downward, so where cards overlap the one drawn last,
                    // which is the visible one under the point, is chosen.
                    for (int j = columns[i].count - 1; j >= 0; j--) {
                        if (columns[i].pieces[j].contains(_x + offset, _y + offset)) {
                            k = j;
                            break;
                        }
                    }
                    
                    pick: {
                        if (k == -1) {
                            picked = false;
                            
                        } else if (columns[i].count - k > Selection.max) {
                            picked = false;
                            
                        } else { // check if pickable
                            if (k < columns[i].count - 1) {
                                // each card must be one rank above the next one and of the other colour
                                for (int j = k; j < columns[i].count - 1; j++) {
                                    if (columns[i].pieces[j].rank - 1 != columns[i].pieces[j + 1].rank
                                            || columns[i].pieces[j].color == columns[i].pieces[j + 1].color) {
                                        picked = false;
                                        break pick;
                                    }
                                }
                            }
                            
                            // Remembers where inside the grabbed card the point fell, so the held
                            // column keeps that card under the pointer or cursor while it moves.
                            Selection.grabOffset.x = _x + offset - columns[i].pieces[k].point.x;
                            Selection.grabOffset.y = _y + offset - columns[i].pieces[k].point.y;
                            
                            // The held column keeps the source column's number, which `dropAt`
                            // uses to send the cards back or remove them from their source. It is
                            // placed `_step` lower, which is zero for pointer input.
                            Selection.held = new Column(columns[i].number,
                                                          _x + offset - Selection.grabOffset.x, 
                                                          _y + offset - Selection.grabOffset.y + _step,
                                                          columns[i].stepY);                    
                            int moved = 0;
                            
                            // Each card from the grabbed one to the top is copied into a new
                            // `Piece` and its slot cleared, then the count is reduced by the
                            // number of cards moved.
                            for (int j = k; j < columns[i].count; j++) {
                                Selection.held.addPiece(new Piece(columns[i].pieces[j].kind,
                                                                    columns[i].pieces[j].rank,
                                                                    columns[i].pieces[j].color,
                                                                    columns[i].pieces[j].suit,
                                                                    columns[i].pieces[j].frame,
                                                                    columns[i].pieces[j].faceUp,
                                                                    columns[i].pieces[j].point.x,
                                                                    columns[i].pieces[j].point.y));
                                moved++;
                                columns[i].pieces[j] = null;
                            }
                            
                            columns[i].count -= moved;
                            
                            // A column emptied this way is given one card's height, so the drop
                            // tests in `dropAt` can still hit it.
                            if (columns[i].count < 1)
                                columns[i].height = Resources.sprites[5].getHeight();
                            
                            picked = true;
                        }
                    }
                } else {
                    picked = false;
                }
                
                // Set on every pass, but a successful pick returns at once, so a true value is
                // never overwritten by a later column.
                Selection.columnPicked = picked;
                
                if (picked) {
                    selFrame = 1;
                    pressed = true;
                    return;
                }
            }
        }
        
        if (! Selection.railPicked) {
            for (int i = 0; i < rails.length; i++) {
                // The result of `tryPick` is both stored in `railPicked` and tested, so the first
                // rail that yields a card ends the search.
                if (Selection.railPicked = rails[i].tryPick(_x + offset, _y + offset, _step)) {
                    selFrame = 1;
                    pressed = true;
                    return;
                }
            }
        }
    }
    
    /**
     * Does nothing unless something is held; otherwise moves the held cards so they follow the
     * cursor or pointer.
     */
    private void moveAt(final int _x, final int _y, final int _step) {
        if (! Selection.columnPicked && ! Selection.railPicked) return;
        Selection.updatePos(_x + offset, _y + offset, _step);
    }
    
    private void dropAt(final int _x, final int _y, final int _step) {
        boolean scored = false;
        
        if (Selection.columnPicked) {
            boolean placed = false;
            // Every drop test below uses the point shifted down by `_step`, the same shift used
            // when the cards were picked up.
            Selection.dropAt(_x + offset, _y + offset + _step);
            
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].contains(_x + offset, _y + offset + _step)) {
                    // Dropping on the source column puts the run back where it was, without points
                    // or a new snapshot.
                    if (Selection.held.number - 1 == i) {
                        columns[i].restore();
                        alignSelection();
                        placed = true;
                        
                    } else { // drop to column from other column
                        columns[i].accept();                        
                        columns[Selection.held.number - 1].remove();
                        scored = true;
                        placed = true;
                    }
                }
                
                // Single cards may also go onto a rail. `i` runs over columns but also picks the
                // rail with the same index, so all eight rails are checked in the same loop.
                if (Selection.held.count < 2 && i < rails.length) { // a single card may go onto a rail
                    // The last four rails are tested with `hitsPoint`; the first four with
                    // `containsPoint`, and only when nothing has been placed yet in this pass.
                    if (i > 3) {
                        if (rails[i].hitsPoint(_x + offset, _y + offset + _step)) {
                            rails[i].setPiece(Selection.held.pieces[Selection.held.count - 1]);
                            columns[Selection.held.number - 1].remove();
                            scored = true;
                            placed = true;
                        }
                    } else {
                        if (Selection.held.count == 1) {
                            if (! placed && rails[i].containsPoint(_x + offset, _y + offset + _step)) {
                                rails[i].setPiece(Selection.held.pieces[Selection.held.count - 1]);
                                columns[Selection.held.number - 1].remove();
                                scored = true;
                                placed = true;
                            }
                        }
                    }
                }
            }
            
            // When no target accepted the cards they return to their source column and the cursor
            // snaps back onto it.
            if (! placed) {
                columns[Selection.held.number - 1].restore();
                alignSelection();
            }
            
            // Any move to a new place is worth 5 points and stores a snapshot that `undo` can
            // return to.
            if (scored) {
                scorer.addPoints(5);
                scorer.setState(columns, rails);
                score += 5;
            }
            
            // Clears the drag, then recomputes the move limit, since a card may have filled a free
            // cell, and checks for a win.
            pressed = false;
            updateRailLimit();
            checkState();
            
        } else if (Selection.railPicked) {
            Selection.dropAt(_x + offset, _y + offset + _step);
            boolean placed = false;
            
            for (int i = 0; i < columns.length; i++) {
                if (i < rails.length) {
                    // For a card taken from a rail, the last four rails either take it back (same
                    // rail) or accept it. The first four accept it only when the drop point is on
                    // a different rail.
                    if (i > 3) {
                        if (rails[i].hitsPoint(_x + offset, _y + offset + _step)) {
                            if (Selection.held.number - 1 == i) {
                                rails[i].restore();
                                placed = true;
                                
                            } else {
                                rails[i].setPiece(Selection.held.pieces[Selection.held.count - 1]);
                                scored = true;
                                placed = true;
                            }
                        }
                        
                    } else {
                        if (Selection.held.count == 1) {
                            if (Selection.held.number - 1 != i && rails[i].containsPoint(_x + offset, _y + offset + _step)) {
                                rails[i].setPiece(Selection.held.pieces[Selection.held.count - 1]);
                                scored = true;
                                placed = true;
                            }
                        }
                    }
                }
                
                // A column is a target only if no rail took the card in this pass, so the rail
                // checked at the same index goes first.
                if (columns[i].contains(_x + offset, _y + offset + _step)) {
                    if (! placed) {
                        columns[i].addPiece(Selection.held.pieces[Selection.held.count - 1]);
                        scored = true;
                        placed = true;
                    }
                }
            }
            
            // A rail card dropped nowhere valid goes back onto the rail it came from.
            if (! placed) {
                rails[Selection.held.number - 1].restore();
            }
            
            if (scored) {
                scorer.addPoints(5);
                scorer.setState(columns, rails);
                score += 5;
            }
            
            pressed = false;
            updateRailLimit();
            checkState();
        }
    }
    
    /**
     * Pointer input uses the same pick, move and drop path as the keys, with a step of 0, so the
     * touch point itself is tested.
     */
    public final void pointerPressed(final int x, final int y) {
        if (! loaded) return;
        
        if (! started) return;
        
        if (stopped) return;
        
        pickAt(x, y, 0);
    }
    
    public final void pointerDragged(final int x, final int y) {
        if (! loaded) return;
        
        if (! started) return;
        
        if (stopped) return;
        
        moveAt(x, y, 0);
    }
    
    public final void pointerReleased(final int x, final int y) {
        if (! loaded) return;
        
        if (! started) return;
        
        if (stopped) return;
        
        selFrame = 0;
        dropAt(x, y, 0);
    }
    
    // each occupied rail among the first four lowers how many cards can be moved at once
    private void updateRailLimit() {
        int occupied = 0;
        
        for (int i = 0; i < 4; i++)
            if (rails[i].count > 0)
                ++occupied;
        
        Selection.max = 5 - occupied;
    }
    
    /**
     * The game counts as won once each of the last four rails has a top card of rank 12. The null
     * checks run first so an empty rail never reaches the rank test.
     */
    private void checkState() {
        if (rails[4].topPiece() != null &&
            rails[5].topPiece() != null &&
            rails[6].topPiece() != null &&
            rails[7].topPiece() != null) {
            
            if (rails[4].topPiece().rank == 12 &&
                rails[5].topPiece().rank == 12 &&
                rails[6].topPiece().rank == 12 &&
                rails[7].topPiece().rank == 12) {
                completed = true;
            }
        }
    }
}
