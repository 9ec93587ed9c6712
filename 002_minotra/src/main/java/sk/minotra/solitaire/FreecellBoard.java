/*
 * Runs a touch-driven card game on seven columns and four overlapping stock piles. init deals the
 * cards and saves a first state in Deck, the pointer methods move runs between columns or deal
 * from the stock, and update advances a minute:second clock. A press lifts a run into the static
 * Cursor.dragged column, drag calls move it with Cursor.moveTo, and the release puts it on an
 * accepting column or back on its source, so press, drag and release must come in that order. Each
 * move or stock deal is recorded and saved in Deck for undo, adds one point, and is followed by a
 * win check.
 */
package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Point;
import sk.minotra.board.Scene;
import sk.minotra.gui.Metrics;

public final class FreecellBoard implements Scene
{

    /**
     * Both initialized and active must be true before update, draw or any pointer method acts;
     * init sets the first and start sets the second.
     */
    private boolean initialized = false;
    private boolean suspended = false;
    private boolean started = false;
    /**
     * finished is set by finish and stops the clock and pointer input, while gameOver is set by
     * checkWin and is what isFinished reports.
     */
    private boolean finished = false;
    private boolean gameOver = false;
    private boolean active;
    /**
     * True from a successful pick until the release; meanwhile undo refuses to run and isAnimating
     * reports true.
     */
    private boolean dragging = false;
    private Sprite cardBack;
    private Cursor cursor;
    private Column[] columns = new Column[7];
    private Pile[] piles = new Pile[4];
    private Deck deck;
    private int moves = 0;
    private long seconds = 0;
    private long minutes = 0;
    private long ticks = 0;
    private String timeText = "0:0";
    private int score = 0;
    /**
     * Holds the gap between columns during the column layout in init, then the step between the
     * overlapping piles.
     */
    private int spacing;
    /**
     * Added to every pointer coordinate before hit testing; init ends by setting it to 0.
     */
    private int offset = 15;
    private Point cursorPoint;
    /**
     * Set once a column drop has been handled in pointerReleased so the same release is not also
     * read as a tap on the stock; cleared at the end of every release.
     */
    private boolean dropHandled = false;

    public FreecellBoard()
    {
        initialized = false;
        active = false;
    }

    public final void start()
    {
        active = true;
        started = true;
    }

    public final void restart()
    {
        // init builds new columns, piles, cursor and Deck, so the board is re-dealt; the clock,
        // score and end flags are then reset, and moves picks up the new Deck's count on the next
        // update.
        init();
        ticks = 0;
        seconds = 0;
        minutes = 0;
        timeText = "0:0";
        score = 0;
        suspended = false;
        finished = false;
        gameOver = false;
    }

    public final void setPaused(boolean state)
    {
        suspended = state;
    }

    /**
     * Puts columns and piles back to the state Deck holds, takes that move's points off the score
     * and lowers the count that getUndoCount returns; refused during a drag because the lifted
     * cards sit in Cursor.dragged, outside every column.
     */
    public final void undo()
    {
        if (dragging)
        {
            return;
        }
        deck.restoreState(columns, piles);
        score -= deck.lastPoints();
        deck.stateCount--;
    }

    /**
     * Ends play without a win: the clock and pointer input stop, but isFinished stays false
     * because it reports gameOver, which is cleared here.
     */
    public final void finish()
    {
        finished = true;
        gameOver = false;
    }

    public final boolean isInputEnabled()
    {
        return started;
    }

    public final boolean isAnimating()
    {
        return dragging;
    }

    public final boolean isFinished()
    {
        return gameOver;
    }

    public final int getScore()
    {
        return score;
    }

    public final int getMoves()
    {
        return moves;
    }

    public final int getUndoCount()
    {
        return deck.stateCount;
    }

    public final String getTime()
    {
        return timeText;
    }

    public final void init()
    {
        cardBack = Resources.sprites[5];
        cursor = new Cursor(10, 10);
        // The width left over after seven cards is split into eight equal gaps, one before each
        // column and one after the last; with width 240 and cards 30 wide this is (240 − 210) / 8
        // = 3, so columns start at x = 3, 36, 69 and so on.
        spacing = (Metrics.width - cardBack.getWidth() * 7) / 8;
        int left;
        // Multiplying by 5 before dividing by 3 keeps integer precision: an image 60 high gives 30
        // * 5 / 3 = 50. Each card in a column then steps down by 30 percent of a card height.
        int top = (Resources.images[3].getHeight() >> 1) * 5 / 3;
        int columnOffsetY = cardBack.getHeight() * 3 / 10;
        // Column i is dealt i + 1 cards with only the last face up, 28 cards in all, and each
        // column sits one card width plus a gap right of the one before.
        columns[0] = new Column(1, spacing, top, columnOffsetY);
        columns[0].add(cursor.deal(true));
        columns[1] = new Column(2, columns[0].position.x + cardBack.getWidth() + spacing, top, columnOffsetY);
        columns[1].add(cursor.deal(false));
        columns[1].add(cursor.deal(true));
        columns[2] = new Column(3, columns[1].position.x + cardBack.getWidth() + spacing, top, columnOffsetY);
        columns[2].add(cursor.deal(false));
        columns[2].add(cursor.deal(false));
        columns[2].add(cursor.deal(true));
        columns[3] = new Column(4, columns[2].position.x + cardBack.getWidth() + spacing, top, columnOffsetY);
        columns[3].add(cursor.deal(false));
        columns[3].add(cursor.deal(false));
        columns[3].add(cursor.deal(false));
        columns[3].add(cursor.deal(true));

        columns[4] = new Column(5, columns[3].position.x + cardBack.getWidth() + spacing, top, columnOffsetY);
        columns[4].add(cursor.deal(false));
        columns[4].add(cursor.deal(false));
        columns[4].add(cursor.deal(false));
        columns[4].add(cursor.deal(false));
        columns[4].add(cursor.deal(true));

        columns[5] = new Column(6, columns[4].position.x + cardBack.getWidth() + spacing, top, columnOffsetY);
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(true));

        columns[6] = new Column(7, columns[5].position.x + cardBack.getWidth() + spacing, top, columnOffsetY);
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(true));
        // spacing is reused here as the step between piles, a quarter of a card width, so the
        // four piles overlap instead of sitting side by side.
        top = cardBack.getHeight() / 5;
        spacing = cardBack.getWidth() / 4;
        // Four cards a quarter width apart span one card width plus three steps; with cards 30
        // wide the step is 7, the group is 51 wide and left = centerX − 25 centers it.
        int groupWidth = cardBack.getWidth() + spacing * 3;
        left = Metrics.centerX - (groupWidth >> 1);
        piles[0] = new Pile(1, left, top);
        piles[1] = new Pile(2, piles[0].position.x + spacing, top);
        piles[2] = new Pile(3, piles[1].position.x + spacing, top);
        piles[3] = new Pile(4, piles[2].position.x + spacing, top);
        // Seven rounds give each of the first three piles seven face-down cards, 21 in all, before
        // the last pile takes whatever remains of the 52.
        for (int i = 0; i < 7; i++)
        {
            piles[0].add(cursor.deal(false));
            piles[1].add(cursor.deal(false));
            piles[2].add(cursor.deal(false));
        }
        int remaining = 52 - cursor.dealt;
        for (int i = 0; i < remaining; i++)
        {
            piles[3].add(cursor.deal(false));
        }
        // Deck starts from a move worth 0 points and a saved copy of the fresh deal, the state
        // that undo returns to.
        deck = new Deck(5, columns, piles);
        deck.recordMove(0);
        deck.saveState(columns, piles);
        offset = columnOffsetY / 10;
        offset = 0;
        // The cursor point starts at the first pile's corner and is later moved by updateCursor.
        cursorPoint = new Point(piles[0].position.x, piles[0].position.y);
        initialized = true;
    }

    public final void update(long elapsed)
    {
        if (!initialized)
        {
            return;
        }
        if (!active)
        {
            return;
        }
        if (suspended)
        {
            return;
        }
        if (gameOver)
        {
            return;
        }
        if (finished)
        {
            return;
        }
        // Any remainder over 1000 is carried into the next second, so long frames lose no time.
        ticks += elapsed;
        // At most one second is added per call: with ticks at 950 and elapsed 120, ticks becomes
        // 70 and seconds rises by one, and anything left above 1000 waits for later calls.
        if (ticks >= 1000)
        {
            ticks -= 1000;
            seconds++;
            if (seconds == 60)
            {
                seconds = 0;
                minutes++;
            }
            // The text is not zero-padded, so 65 seconds reads "1:5".
            timeText = "" + minutes + ":" + seconds;
        }
        // The move count is copied from Deck on each frame while the clock runs.
        moves = deck.moves;
    }

    public final void draw(Graphics g)
    {
        if (!initialized)
        {
            return;
        }
        if (!active)
        {
            return;
        }
        for (int i = 0; i < columns.length; i++)
        {
            columns[i].paint(g);
        }
        // only the top card of each pile is drawn
        for (int i = piles.length - 1; i >= 0; i--)
        {
            Pile pile = piles[i];
            if (pile.count > 0)
            {
                // A faceUp value of 0 draws the card-back sprite; any other value shows the card's
                // frame from sprite 4.
                if (pile.cards[pile.count - 1].faceUp == 0)
                {
                    Resources.sprites[5].setPosition(pile.cards[pile.count - 1].position.x, pile.cards[pile.count - 1].position.y);
                    Resources.sprites[5].paint(g);
                }
                else
                {
                    Resources.sprites[4].setFrame(pile.cards[pile.count - 1].frame);
                    Resources.sprites[4].setPosition(pile.cards[pile.count - 1].position.x, pile.cards[pile.count - 1].position.y);
                    Resources.sprites[4].paint(g);
                }
            }
        }
        // Cursor.paint is static and draws whatever Cursor holds, such as a dragged run, over the
        // board.
        Cursor.paint(g);
    }

    /**
     * Each column is asked in turn for its nearest point to the current cursor point, and every
     * non-null answer replaces it, so later columns are asked from the already-moved point and the
     * last column that answers decides.
     */
    private void updateCursor()
    {
        Point p;
        for (int i = 0; i < columns.length; i++)
        {
            if ((p = columns[i].nearestPoint(cursorPoint.x, cursorPoint.y)) != null)
            {
                cursorPoint = p;
            }
        }
    }

    public final void pointerPressed(int x, int y)
    {
        if (!initialized)
        {
            return;
        }
        if (!active)
        {
            return;
        }
        if (finished)
        {
            return;
        }
        // Columns are scanned left to right and the first that gives up a run ends the search;
        // within a column cards are tested from the top of the stack down, so where cards overlap
        // the one drawn in front is hit.
        if (!Cursor.draggingColumn)
        {
            for (int i = 0; i < columns.length; i++)
            {
                Column column = columns[i];
                int px = x + offset;
                int py = y + offset;
                boolean picked = false;
                if (column.count >= 1)
                {
                    int hit = -1;
                    for (int c = column.count - 1; c >= 0; c--)
                    {
                        if (column.cards[c].contains(px, py))
                        {
                            hit = c;
                            break;
                        }
                    }
                    if (hit != -1)
                    {
                        // only a run of cards with descending ranks can be picked up
                        boolean descending = true;
                        // Cards 9, 8, 7 pressed at the 9 pass, since 9 − 1 = 8 and 8 − 1 = 7,
                        // while a 9 over a 7 fails and nothing is lifted; pressing the top card
                        // always passes because there is nothing to compare.
                        for (int c = hit; c < column.count - 1; c++)
                        {
                            if (column.cards[c].rank - 1 != column.cards[c + 1].rank)
                            {
                                descending = false;
                                break;
                            }
                        }
                        if (descending)
                        {
                            // The grab offset keeps where the card was touched, so the dragged
                            // column starts at the card's own position rather than jumping to the
                            // pointer.
                            Cursor.grabOffset.x = px - column.cards[hit].position.x;
                            Cursor.grabOffset.y = py - column.cards[hit].position.y;
                            Cursor.dragged = new Column(column.number, px - Cursor.grabOffset.x, py - Cursor.grabOffset.y, column.stepY);
                            int moved = 0;
                            // Every card from the hit to the top is copied into the dragged column
                            // and its slot is cleared, so the source keeps only the cards below
                            // the run.
                            for (int c = hit; c < column.count; c++)
                            {
                                Cursor.dragged.add(new Card(column.cards[c].id, column.cards[c].rank, column.cards[c].color,
                                        column.cards[c].suit, column.cards[c].frame, column.cards[c].faceUp,
                                        column.cards[c].position.x, column.cards[c].position.y));
                                moved++;
                                column.cards[c] = null;
                            }
                            column.count -= moved;
                            if (column.count < 1)
                            {
                                // An emptied column keeps a card-high height so its hit box in
                                // pointerReleased still has room for a drop.
                                column.height = Resources.sprites[5].getHeight();
                            }
                            picked = true;
                        }
                    }
                }
                // The flag is rewritten for every column tested, so it ends true only if some
                // column gave up a run.
                Cursor.draggingColumn = picked;
                if (picked)
                {
                    dragging = true;
                    return;
                }
            }
        }
    }

    public final void pointerDragged(int x, int y)
    {
        if (!initialized)
        {
            return;
        }
        if (!active)
        {
            return;
        }
        if (finished)
        {
            return;
        }
        // Moving the pointer with nothing picked up has no effect.
        if (Cursor.draggingColumn || Cursor.draggingPile)
        {
            Cursor.moveTo(x + offset, y + offset, 0);
        }
    }

    /** This board is played by touch alone. */
    public void handleKeys()
    {
    }

    public final void pointerReleased(int x, int y)
    {
        if (!initialized)
        {
            return;
        }
        if (!active)
        {
            return;
        }
        if (finished)
        {
            return;
        }
        if (Cursor.draggingColumn)
        {
            boolean moved = false;
            boolean dropped = false;
            int target = -1;
            // Cursor.drop gets the same offset point that the hit tests below use.
            Cursor.drop(x + offset, y + offset);
            for (int i = 0; i < columns.length; i++)
            {
                Column column = columns[i];
                int px = x + offset;
                int py = y + offset;
                // The hit box runs from the column's position across its width and down its
                // height, edges included.
                boolean inside = px >= column.position.x && px <= column.position.x + column.width
                        && py >= column.position.y && py <= column.position.y + column.height;
                // a non-empty column only takes a card of the same suit one rank below its top card
                boolean accepts = column.count < 1 ? inside
                        : inside && Cursor.dragged.cards[0].suit == column.cards[column.count - 1].suit
                        && Cursor.dragged.cards[0].rank + 1 == column.cards[column.count - 1].rank;
                // An empty column takes any run dropped inside it; a column topped by an 8 takes a
                // run starting with a 7 of the same suit, since 7 + 1 = 8, but refuses a 6.
                if (accepts)
                {
                    // A column's number is one more than its index, so this detects a drop back on
                    // the source, which returns the cards and counts no move; a drop elsewhere
                    // moves them and turns up the card now on top of the source.
                    if (Cursor.dragged.number - 1 == i)
                    {
                        columns[i].restoreDragged();
                        updateCursor();
                        dropped = true;
                    }
                    else
                    {
                        dropped = true;
                        target = i;
                        columns[i].acceptDragged();
                        columns[Cursor.dragged.number - 1].revealTop();
                        moved = true;
                    }
                }
            }
            // When no column accepted the run, it goes back to its source column.
            if (!dropped)
            {
                columns[Cursor.dragged.number - 1].restoreDragged();
                updateCursor();
            }
            if (target >= 0 && columns[target].topIndex() >= 0)
            {
                columns[target].revealTop();
            }
            // A real move is recorded with 1 and saved for undo, matching the one point added to
            // the score.
            if (moved)
            {
                deck.recordMove(1);
                deck.saveState(columns, piles);
                score++;
            }
            dragging = false;
            // dragging is already false here, so this flag is what keeps the release from also
            // being read as a stock tap below.
            dropHandled = true;
            checkWin();
        }
        // tapping the stock deals one card onto every column, but only when no column is empty
        if (!dropHandled)
        {
            boolean emptyColumn = false;
            for (int i = 0; i < columns.length; i++)
            {
                if (columns[i].count == 0)
                {
                    emptyColumn = true;
                    break;
                }
            }
            if (!emptyColumn && !dragging)
            {
                // Only the first non-empty pile counts as the stock, and only a tap inside it
                // deals.
                int index = -1;
                for (int i = 0; i < piles.length; i++)
                {
                    if (piles[i].count > 0)
                    {
                        index = i;
                        break;
                    }
                }
                if (index != -1)
                {
                    boolean tapped = false;
                    if (piles[index].contains(x + offset, y + offset))
                    {
                        tapped = true;
                    }
                    if (tapped)
                    {
                        Card card;
                        // One card per column is taken from that pile's top; if the pile runs out
                        // part way, the remaining columns get nothing.
                        for (int i = 0; i < columns.length; i++)
                        {
                            if ((card = piles[index].top()) != null)
                            {
                                columns[i].add(card);
                                piles[index].removeTop();
                            }
                        }
                        // Every non-empty column then turns up its top card, so the cards just
                        // dealt show.
                        for (int i = 0; i < columns.length; i++)
                        {
                            if (columns[i].topIndex() >= 0)
                            {
                                columns[i].revealTop();
                            }
                        }
                        deck.recordMove(1);
                        deck.saveState(columns, piles);
                        score++;
                        checkWin();
                    }
                }
            }
        }
        // Cleared on every release so the next release starts fresh.
        dropHandled = false;
    }

    private void checkWin()
    {
        // update stops at a win, so the winning move is counted here.
        moves = deck.moves;
        // The game ends when the columns together hold fewer than two cards or none at all; cards
        // still in the piles are not counted.
        int cardCount = 0;
        boolean allEmpty = true;
        for (int i = 0; i < columns.length; i++)
        {
            if (columns[i].count > 0)
            {
                allEmpty = false;
            }
            cardCount += columns[i].count;
        }
        if (cardCount < 2)
        {
            gameOver = true;
        }
        if (allEmpty)
        {
            gameOver = true;
        }
    }
}
