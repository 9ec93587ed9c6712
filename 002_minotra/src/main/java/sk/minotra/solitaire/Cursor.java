package sk.minotra.solitaire;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Point;

/**
 * A freshly shuffled deck, dealt card by card; and, on the static side, the cards the player
 * carries. A board sets a dragging flag when it lifts cards into dragged; a drop clears the flags,
 * and dragged stays readable until the board has placed the cards.
 */
public class Cursor
{
    public static boolean draggingColumn, draggingPile, fromColumn, fromPile;
    public static Column dragged;
    /** Where the pointer holds the first carried card. */
    public static final Point grabOffset = new Point(0, 0), grab = grabOffset;

    /** Cards dealt so far. */
    public int dealt;
    private final int[] order = new int[52];
    private final int x, y;

    /** Shuffles a new deck; its cards are dealt at (x, y). A new deck also clears what was carried
     *  and resets the building rule. */
    public Cursor(int x, int y)
    {
        this.x = x;
        this.y = y;
        Random random = new Random();
        for (int i = 0; i < 52; i++)
        {
            int j = random.nextInt(i + 1);
            order[i] = order[j];
            order[j] = i;
        }
        draggingColumn = draggingPile = fromColumn = fromPile = false;
        dragged = null;
        Column.rules(false, false, false);
    }

    /** The style byte is kept for the callers; every deck is the same 52 cards. */
    public Cursor(int x, int y, byte style)
    {
        this(x, y);
    }

    public Card deal(boolean faceUp)
    {
        return make(order[dealt++], faceUp ? 1 : 0);
    }

    public Card newCard(boolean faceUp)
    {
        return deal(faceUp);
    }

    protected Card make(int id, int faceUp)
    {
        return new Card(id, id % 13, id / 13 % 2, id / 13, id, faceUp, x, y);
    }

    /** The run a pick took, if any, is carried. */
    static boolean carry(Column run)
    {
        dragged = run;
        return run != null;
    }

    public static void paint(Graphics g)
    {
        if (draggingColumn || draggingPile || fromColumn || fromPile)
        {
            dragged.paint(g);
        }
    }

    /** The carried cards follow the pointer; step moves them further down. */
    public static void moveTo(int x, int y, int step)
    {
        follow(dragged, x, y, step);
    }

    public static void move(int x, int y, int step)
    {
        moveTo(x, y, step);
    }

    public static void drop(int x, int y)
    {
        follow(dragged, x, y, 0);
        draggingColumn = draggingPile = fromColumn = fromPile = false;
    }

    protected static void follow(Column run, int x, int y, int step)
    {
        run.moveTo(x - grabOffset.x, y - grabOffset.y + step);
    }
}
