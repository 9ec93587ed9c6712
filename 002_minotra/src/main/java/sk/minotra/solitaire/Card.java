package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Point;

/**
 * One playing card. id runs from 0 to 51, suit by suit; rank runs from 0 (ace) to 12 (king); suits
 * 0 and 2 are black and 1 and 3 red (color = suit % 2). frame is the card's face in
 * Resources.sprites[4]; a card with faceUp 0 shows the back, Resources.sprites[5], whose size is the
 * size of every card.
 */
public class Card
{
    public final int id, rank, color, suit, frame;
    public int faceUp;
    /** Top left corner. */
    public final Point position;
    public final int width, height;

    public Card(int id, int rank, int color, int suit, int frame, int faceUp, int x, int y)
    {
        this.id = id;
        this.rank = rank;
        this.color = color;
        this.suit = suit;
        this.frame = frame;
        this.faceUp = faceUp;
        position = new Point(x, y);
        width = Resources.sprites[5].getWidth();
        height = Resources.sprites[5].getHeight();
    }

    /** A face-down card is never hit, so it cannot be picked up. */
    public boolean contains(int x, int y)
    {
        return faceUp != 0 && x >= position.x && x < position.x + width && y >= position.y && y < position.y + height;
    }

    public Card copy()
    {
        return new Card(id, rank, color, suit, frame, faceUp, position.x, position.y);
    }

    void paint(Graphics g, boolean face)
    {
        Sprite sprite = Resources.sprites[face ? 4 : 5];
        if (face)
        {
            sprite.setFrame(frame);
        }
        sprite.setPosition(position.x, position.y);
        sprite.paint(g);
    }
}
