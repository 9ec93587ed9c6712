package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;

import sk.minotra.Resources;
import sk.minotra.gui.Point;

/**
 * A tableau column, its cards fanned from position by stepX and stepY; the run a player carries
 * (Cursor.dragged) is one too. number is 1-based: the boards index their arrays with number - 1.
 * Cards that leave a column are taken out at once and put back if the drop fails.
 */
public class Column
{
    /**
     * The building rule of the variant being dealt (every new deck resets it): a column takes a
     * card one rank lower than its top card and of the other colour, or of the same suit, and
     * round the corner a king on an ace too; an empty column only a king, or any card.
     */
    public static boolean sameSuit, anyOnEmpty, roundTheCorner;

    public final int number;
    public final Point position;
    public final int stepX, stepY;
    public int count;
    public final Card[] cards;
    /** The area the cards cover; one card's size while the column is empty. */
    public int width, height;

    public Column(int number, int x, int y, int step)
    {
        this(number, x, y, 0, step, new Card[52]);
    }

    protected Column(int number, int x, int y, int stepX, int stepY, Card[] cards)
    {
        this.number = number;
        position = new Point(x, y);
        this.stepX = stepX;
        this.stepY = stepY;
        this.cards = cards;
        place();
    }

    public static void rules(boolean sameSuit, boolean anyOnEmpty, boolean roundTheCorner)
    {
        Column.sameSuit = sameSuit;
        Column.anyOnEmpty = anyOnEmpty;
        Column.roundTheCorner = roundTheCorner;
    }

    public void add(Card card)
    {
        cards[count++] = card;
        place();
    }

    public void addCard(Card card)
    {
        add(card);
    }

    /** Puts every card at its place in the fan and sizes the column's area. */
    protected void place()
    {
        for (int i = 0; i < count; i++)
        {
            cards[i].position.x = position.x + i * stepX;
            cards[i].position.y = position.y + i * stepY;
        }
        int steps = count > 1 ? count - 1 : 0;
        width = Resources.sprites[5].getWidth() + steps * stepX;
        height = Resources.sprites[5].getHeight() + steps * stepY;
    }

    void moveTo(int x, int y)
    {
        position.x = x;
        position.y = y;
        place();
    }

    protected boolean inside(int x, int y)
    {
        return x >= position.x && x <= position.x + width && y >= position.y && y <= position.y + height;
    }

    /** Lifts the face-up card under the point together with every card on top of it. */
    public boolean pick(int x, int y, int offset)
    {
        return Cursor.carry(take(x, y, offset));
    }

    protected Column take(int x, int y, int offset)
    {
        int k = count - 1;
        while (k >= 0 && !cards[k].contains(x, y))
        {
            k--;
        }
        if (k < 0)
        {
            return null;
        }
        Cursor.grabOffset.x = x - cards[k].position.x;
        Cursor.grabOffset.y = y - cards[k].position.y;
        Column run = newColumn(number, cards[k].position.x, cards[k].position.y + offset);
        for (int i = k; i < count; i++)
        {
            run.add(cards[i]);
            cards[i] = null;
        }
        count = k;
        place();
        return run;
    }

    /** True if the carried run may be dropped at (x, y) on this column. */
    public boolean contains(int x, int y)
    {
        return takes(Cursor.dragged, x, y);
    }

    public boolean canDrop(int x, int y)
    {
        return takes(Cursor.dragged, x, y);
    }

    public boolean hit(int x, int y)
    {
        return takes(Cursor.dragged, x, y);
    }

    protected boolean takes(Column run, int x, int y)
    {
        if (!inside(x, y))
        {
            return false;
        }
        Card base = run.cards[0];
        if (count == 0)
        {
            return anyOnEmpty || base.rank == 12;
        }
        Card top = cards[count - 1];
        int step = top.rank - base.rank;
        if (roundTheCorner && step < 0)
        {
            step += 13;
        }
        return top.faceUp != 0 && step == 1 && (sameSuit ? top.suit == base.suit : top.color != base.color);
    }

    /** Puts the carried cards on this column, to take them or to give them back. */
    protected void put(Column run)
    {
        for (int i = 0; i < run.count; i++)
        {
            add(run.cards[i]);
        }
    }

    public void acceptDragged()
    {
        put(Cursor.dragged);
    }

    public void lift()
    {
        put(Cursor.dragged);
    }

    public void restoreDragged()
    {
        put(Cursor.dragged);
    }

    public void drop()
    {
        put(Cursor.dragged);
    }

    /**
     * After cards have left: a completed king-to-ace run of one suit on top leaves the table, and
     * the new top card turns face up.
     */
    public void revealTop()
    {
        turnTop();
        int start = runStart();
        if (start >= 0)
        {
            while (count > start)
            {
                cards[--count] = null;
            }
            turnTop();
        }
    }

    public void freeCard()
    {
        revealTop();
    }

    protected void turnTop()
    {
        if (count > 0)
        {
            cards[count - 1].faceUp = 1;
        }
        place();
    }

    /** Where revealTop has work: a completed run's first card, or a face-down top card; else -1. */
    public int topIndex()
    {
        int start = runStart();
        if (start < 0 && count > 0 && cards[count - 1].faceUp == 0)
        {
            start = count - 1;
        }
        return start;
    }

    private int runStart()
    {
        int start = count - 13;
        if (start < 0)
        {
            return -1;
        }
        for (int i = start; i < count; i++)
        {
            if (cards[i].faceUp == 0 || cards[i].suit != cards[start].suit || cards[i].rank != 12 - (i - start))
            {
                return -1;
            }
        }
        return start;
    }

    /** Where the keyboard cursor goes on this column: its top card, if (x, y) lies on the column. */
    public Point nearestPoint(int x, int y)
    {
        if (!inside(x, y))
        {
            return null;
        }
        Point top = count > 0 ? cards[count - 1].position : position;
        return new Point(top.x, top.y);
    }

    public Point snap(int x, int y)
    {
        return nearestPoint(x, y);
    }

    public void paint(Graphics g)
    {
        for (int i = 0; i < count; i++)
        {
            cards[i].paint(g, cards[i].faceUp != 0);
        }
    }

    /** A copy down to the cards, for the undo history. */
    public Column copy()
    {
        Column column = newColumn(number, position.x, position.y);
        for (int i = 0; i < count; i++)
        {
            column.add(cards[i].copy());
        }
        return column;
    }

    protected Column newColumn(int number, int x, int y)
    {
        return new Column(number, x, y, stepX, stepY, new Card[52]);
    }
}
