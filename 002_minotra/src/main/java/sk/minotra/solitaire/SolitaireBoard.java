/*
 * Runs a touch-driven solitaire game on seven columns and four piles that start empty. init deals
 * all 52 cards into the columns, the pointer methods move cards between columns and piles, and
 * update advances a minute:second clock. A press lifts cards through Column.pick or Pile.pick into
 * the static Cursor state, drag calls move them with Cursor.moveTo, and the release puts them
 * where canDrop accepts or back on their source, so the three calls must come in that order. Each
 * move is recorded and saved in Deck for undo, is worth five points and is followed by a win
 * check.
 */
package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Point;
import sk.minotra.board.Scene;
import sk.minotra.gui.Metrics;

public final class SolitaireBoard implements Scene
{

    /**
     * Both initialized and active must be true before update, draw or any pointer method acts;
     * init sets the first and start the second.
     */
    private boolean initialized = false;
    private boolean suspended = false;
    private boolean started = false;
    /**
     * finished comes from finish and stops the clock and pointer input; gameOver comes from
     * checkWin and is what isFinished reports.
     */
    private boolean finished = false;
    private boolean gameOver = false;
    private boolean active;
    /**
     * True from a successful pick until the release; undo refuses to run and isAnimating reports
     * true meanwhile.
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
     * Gap between columns during the column layout in init, then the gap between piles.
     */
    private int margin;
    /**
     * Added to every pointer coordinate before hit testing; init ends by setting it to 0.
     */
    private int offset = 15;
    private Point cursorPoint;

    public SolitaireBoard()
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
        // init builds new columns, piles, cursor and Deck, so the board is re-dealt before the
        // clock, score and end flags are reset.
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
     * Puts columns and piles back to the state Deck holds, subtracts that move's points and lowers
     * the undo count; refused during a drag because the lifted cards are held by Cursor, outside
     * every column and pile.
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
     * Stops the clock and pointer input without a win; isFinished stays false because gameOver is
     * cleared.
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
        cursor = new Cursor(10, 10, (byte) 0);
        // Eight equal gaps around seven cards: with width 240 and cards 30 wide, (240 − 210) / 8 =
        // 3.
        margin = (Metrics.width - cardBack.getWidth() * 7) / 8;
        int top = (Resources.images[3].getHeight() >> 1) * 5 / 3;
        int columnOffsetY = cardBack.getHeight() * 3 / 10;
        // Column i gets i face-down cards followed by five face-up ones, except the first, which
        // gets one face-up card; that is 1, 6, 7, 8, 9, 10 and 11 cards, all 52, so the piles
        // start empty.
        columns[0] = new Column(1, margin, top, columnOffsetY);
        columns[0].add(cursor.deal(true));
        columns[1] = new Column(2, columns[0].position.x + cardBack.getWidth() + margin, top, columnOffsetY);
        columns[1].add(cursor.deal(false));
        columns[1].add(cursor.deal(true));
        columns[1].add(cursor.deal(true));
        columns[1].add(cursor.deal(true));
        columns[1].add(cursor.deal(true));
        columns[1].add(cursor.deal(true));
        columns[2] = new Column(3, columns[1].position.x + cardBack.getWidth() + margin, top, columnOffsetY);
        columns[2].add(cursor.deal(false));
        columns[2].add(cursor.deal(false));
        columns[2].add(cursor.deal(true));
        columns[2].add(cursor.deal(true));
        columns[2].add(cursor.deal(true));
        columns[2].add(cursor.deal(true));
        columns[2].add(cursor.deal(true));
        columns[3] = new Column(4, columns[2].position.x + cardBack.getWidth() + margin, top, columnOffsetY);
        columns[3].add(cursor.deal(false));
        columns[3].add(cursor.deal(false));
        columns[3].add(cursor.deal(false));
        columns[3].add(cursor.deal(true));
        columns[3].add(cursor.deal(true));
        columns[3].add(cursor.deal(true));
        columns[3].add(cursor.deal(true));
        columns[3].add(cursor.deal(true));
        columns[4] = new Column(5, columns[3].position.x + cardBack.getWidth() + margin, top, columnOffsetY);
        columns[4].add(cursor.deal(false));
        columns[4].add(cursor.deal(false));
        columns[4].add(cursor.deal(false));
        columns[4].add(cursor.deal(false));
        columns[4].add(cursor.deal(true));
        columns[4].add(cursor.deal(true));
        columns[4].add(cursor.deal(true));
        columns[4].add(cursor.deal(true));
        columns[4].add(cursor.deal(true));
        columns[5] = new Column(6, columns[4].position.x + cardBack.getWidth() + margin, top, columnOffsetY);
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(false));
        columns[5].add(cursor.deal(true));
        columns[5].add(cursor.deal(true));
        columns[5].add(cursor.deal(true));
        columns[5].add(cursor.deal(true));
        columns[5].add(cursor.deal(true));
        columns[6] = new Column(7, columns[5].position.x + cardBack.getWidth() + margin, top, columnOffsetY);
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(false));
        columns[6].add(cursor.deal(true));
        columns[6].add(cursor.deal(true));
        columns[6].add(cursor.deal(true));
        columns[6].add(cursor.deal(true));
        columns[6].add(cursor.deal(true));
        top = cardBack.getHeight() / 5;
        // Four piles with five equal gaps: with width 240 and cards 30 wide, (240 − 120) / 5 = 24,
        // so piles sit at x = 24, 78, 132 and 186.
        margin = (Metrics.width - (cardBack.getWidth() << 2)) / 5;
        piles[0] = new Pile(1, margin, top);
        piles[1] = new Pile(2, piles[0].position.x + cardBack.getWidth() + margin, top);
        piles[2] = new Pile(3, piles[1].position.x + cardBack.getWidth() + margin, top);
        piles[3] = new Pile(4, piles[2].position.x + cardBack.getWidth() + margin, top);
        // Deck starts from a move worth 0 points and a saved copy of the fresh deal, the state
        // undo returns to.
        deck = new Deck(5, columns, piles);
        deck.recordMove(0);
        deck.saveState(columns, piles);
        offset = columnOffsetY / 10;
        offset = 0;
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
        // At most one second is added per call; with ticks at 950 and elapsed 120, ticks becomes
        // 70 and seconds rises by one.
        if (ticks >= 1000)
        {
            ticks -= 1000;
            seconds++;
            if (seconds == 60)
            {
                seconds = 0;
                minutes++;
            }
            // Not zero-padded, so 65 seconds reads "1:5".
            timeText = "" + minutes + ":" + seconds;
        }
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
        for (int i = 0; i < piles.length; i++)
        {
            // Piles draw themselves, unlike columns, with an extra argument of 1.
            piles[i].paint(g, 1);
        }
        // Cursor.paint is static and draws any dragged cards over the board.
        Cursor.paint(g);
    }

    /**
     * Each column in turn gets the current cursor point and any non-null nearest point replaces
     * it, so the last column that answers decides.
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
        // Columns are tried before piles; each pick result is stored straight into the static
        // Cursor flag, and the first true result starts a drag and ends the search.
        if (!Cursor.draggingColumn)
        {
            for (int i = 0; i < columns.length; i++)
            {
                if (Cursor.draggingColumn = columns[i].pick(x + offset, y + offset, 0))
                {
                    dragging = true;
                    return;
                }
            }
        }
        // Reached only when no column gave up cards, so a press lifts from at most one place.
        if (!Cursor.draggingPile)
        {
            for (int i = 0; i < piles.length; i++)
            {
                if (Cursor.draggingPile = piles[i].pick(x + offset, y + offset, 0))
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
            // Cursor.drop gets the same offset point that the canDrop tests use.
            Cursor.drop(x + offset, y + offset);
            for (int i = 0; i < columns.length; i++)
            {
                // A column's number is one more than its index: dropping on the source returns the
                // cards with no move counted, while another accepting column takes them and the
                // source turns up its new top card.
                if (columns[i].canDrop(x + offset, y + offset))
                {
                    if (Cursor.dragged.number - 1 == i)
                    {
                        columns[i].restoreDragged();
                        updateCursor();
                        dropped = true;
                    }
                    else
                    {
                        columns[i].acceptDragged();
                        columns[Cursor.dragged.number - 1].revealTop();
                        moved = true;
                        dropped = true;
                    }
                }
                // A single dragged card may also go onto a pile; the loop runs over seven columns,
                // and the index test keeps this check to the four piles.
                if (Cursor.dragged.count < 2 && i < piles.length)
                {
                    if (piles[i].canDrop(x + offset, y + offset))
                    {
                        piles[i].add(Cursor.dragged.cards[Cursor.dragged.count - 1]);
                        columns[Cursor.dragged.number - 1].revealTop();
                        moved = true;
                        dropped = true;
                    }
                }
            }
            // If nothing accepted the cards, they go back to their source column.
            if (!dropped)
            {
                columns[Cursor.dragged.number - 1].restoreDragged();
                updateCursor();
            }
            // The move is recorded with 5, matching the five points added to the score.
            if (moved)
            {
                deck.recordMove(5);
                deck.saveState(columns, piles);
                score += 5;
            }
            dragging = false;
            checkWin();

        } else if (Cursor.draggingPile)
        {
            Cursor.drop(x + offset, y + offset);
            boolean moved = false;
            boolean dropped = false;
            for (int i = 0; i < columns.length; i++)
            {
                // Piles are checked only for the first four indices, columns for all seven.
                if (i < piles.length)
                {
                    if (piles[i].canDrop(x + offset, y + offset))
                    {
                        if (Cursor.dragged.number - 1 == i)
                        {
                            piles[i].restoreDragged();
                            dropped = true;
                        }
                        else
                        {
                            piles[i].add(Cursor.dragged.cards[Cursor.dragged.count - 1]);
                            moved = true;
                            dropped = true;
                        }
                    }
                }
                if (columns[i].canDrop(x + offset, y + offset))
                {
                    columns[i].add(Cursor.dragged.cards[Cursor.dragged.count - 1]);
                    moved = true;
                    dropped = true;
                }
            }
            if (!dropped)
            {
                // Nothing accepted the card, so it returns to the pile it came from.
                piles[Cursor.dragged.number - 1].restoreDragged();
            }
            if (moved)
            {
                deck.recordMove(5);
                deck.saveState(columns, piles);
                score += 5;
            }
            dragging = false;
            checkWin();
        }
    }

    private void checkWin()
    {
        // update stops at a win, so the winning move is counted here.
        moves = deck.moves;
        // The game is won only when all four piles have a top card and each of those has rank 12;
        // an empty pile fails the first test.
        if (piles[0].top() != null && piles[1].top() != null
                && piles[2].top() != null && piles[3].top() != null)
        {
            if (piles[0].top().rank == 12 && piles[1].top().rank == 12
                    && piles[2].top().rank == 12 && piles[3].top().rank == 12)
            {
                gameOver = true;
            }
        }
    }
}
