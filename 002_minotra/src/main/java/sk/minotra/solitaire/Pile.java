package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;

import sk.minotra.Resources;
import sk.minotra.gui.Point;

/**
 * Cards stacked on one place: a stock, a waste, a foundation or a free cell. number is 1-based, as
 * a column's; a card lifted from a pile is carried in a column with the pile's number.
 */
public class Pile
{
    public final int number;
    public final Point position;
    public int count;
    public final Card[] cards;
    public final int width, height;

    /** A pile of at most 13 cards. */
    public Pile(int number, int x, int y)
    {
        this(number, x, y, new Card[13]);
    }

    public Pile(int number, int x, int y, int capacity)
    {
        this(number, x, y, new Card[capacity]);
    }

    protected Pile(int number, int x, int y, Card[] cards)
    {
        this.number = number;
        position = new Point(x, y);
        this.cards = cards;
        width = Resources.sprites[5].getWidth();
        height = Resources.sprites[5].getHeight();
    }

    public void add(Card card)
    {
        card.position.x = position.x;
        card.position.y = position.y;
        cards[count++] = card;
    }

    public void addCard(Card card)
    {
        add(card);
    }

    public Card top()
    {
        return count > 0 ? cards[count - 1] : null;
    }

    public void removeTop()
    {
        cards[--count] = null;
    }

    public void pop()
    {
        removeTop();
    }

    public boolean contains(int x, int y)
    {
        return x >= position.x && x <= position.x + width && y >= position.y && y <= position.y + height;
    }

    public boolean isPressed(int x, int y)
    {
        return contains(x, y);
    }

    /** Lifts the top card, face up, to be carried. */
    public boolean pick(int x, int y, int offset)
    {
        return Cursor.carry(take(x, y, offset));
    }

    protected Column take(int x, int y, int offset)
    {
        if (count == 0 || !contains(x, y))
        {
            return null;
        }
        Card card = top();
        removeTop();
        card.faceUp = 1;
        Cursor.grabOffset.x = x - position.x;
        Cursor.grabOffset.y = y - position.y;
        Column run = newColumn(number, position.x, position.y + offset);
        run.add(card);
        return run;
    }

    protected Column newColumn(int number, int x, int y)
    {
        return new Column(number, x, y, 0);
    }

    /** True if the one carried card may go onto this foundation at (x, y). */
    public boolean canDrop(int x, int y)
    {
        return takes(Cursor.dragged, x, y, 0);
    }

    public boolean hit(int x, int y)
    {
        return takes(Cursor.dragged, x, y, 0);
    }

    /**
     * A foundation builds up by suit from its base rank, an ace unless the variant names another;
     * a king is followed by an ace.
     */
    protected boolean takes(Column run, int x, int y, int base)
    {
        if (run.count != 1 || !contains(x, y))
        {
            return false;
        }
        Card card = run.cards[0];
        Card top = top();
        return top == null ? card.rank == base : card.suit == top.suit && card.rank == (top.rank + 1) % 13;
    }

    public void restoreDragged()
    {
        add(Cursor.dragged.cards[Cursor.dragged.count - 1]);
    }

    public void release()
    {
        restoreDragged();
    }

    /** Draws the top card's face. */
    public void paint(Graphics g)
    {
        paint(g, 1);
    }

    /** Draws the top card: its back in mode 0 (a stock), else its face. */
    public void paint(Graphics g, int mode)
    {
        if (count > 0)
        {
            cards[count - 1].paint(g, mode != 0);
        }
    }

    /** A copy down to the cards, for the undo history. */
    public Pile copy()
    {
        Pile pile = newPile();
        for (int i = 0; i < count; i++)
        {
            pile.add(cards[i].copy());
        }
        return pile;
    }

    protected Pile newPile()
    {
        return new Pile(number, position.x, position.y, new Card[cards.length]);
    }
}
