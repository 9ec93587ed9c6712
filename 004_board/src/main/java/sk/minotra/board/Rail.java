package sk.minotra.board;

import sk.minotra.gui.Point;
import sk.minotra.solitaire.Card;
import sk.minotra.solitaire.Pile;

/**
 * A stock, waste, free cell, foundation or marker, with the names the boards give its members;
 * the card model's pile does the work. pieces and cards are the one array of its cards, point and
 * origin its position. A card lifted from a rail is carried in Selection.held, numbered as the
 * rail.
 */
public class Rail extends Pile {
	public final Piece[] pieces, cards;
	public final Point point, origin;

	/** A rail of at most 13 cards. */
	public Rail(int number, int x, int y) {
		this(number, x, y, 13);
	}

	public Rail(int number, int x, int y, int capacity) {
		super(number, x, y, new Piece[capacity]);
		cards = (Piece[]) super.cards;
		pieces = cards;
		point = position;
		origin = position;
	}

	public void setPiece(Piece piece) {
		add(piece);
	}

	public void push(Card card) {
		add(card);
	}

	public Piece top() {
		return (Piece) super.top();
	}

	public Piece topPiece() {
		return top();
	}

	public Piece topCard() {
		return top();
	}

	public Piece peek() {
		return top();
	}

	/** Lifts the top card, face up, into Selection.held. */
	public boolean pick(int x, int y, int offset) {
		return Selection.carry(take(x, y, offset));
	}

	public boolean tryPick(int x, int y, int offset) {
		return pick(x, y, offset);
	}

	public boolean grab(int x, int y, int offset) {
		return pick(x, y, offset);
	}

	public boolean select(int x, int y, int offset) {
		return pick(x, y, offset);
	}

	/** A foundation from the ace: true if the one held card may go on it at (x, y). */
	public boolean accepts(int x, int y) {
		return takes(Selection.held, x, y, 0);
	}

	/** A foundation that starts at base, the rank of its first card. */
	public boolean accepts(int x, int y, int base) {
		return takes(Selection.held, x, y, base);
	}

	public boolean hitsPoint(int x, int y) {
		return accepts(x, y);
	}

	public boolean isDropTarget(int x, int y) {
		return accepts(x, y);
	}

	public boolean isHit(int x, int y) {
		return accepts(x, y);
	}

	/** A free cell: takes one held card while it is empty. */
	public boolean containsPoint(int x, int y) {
		return count == 0 && Selection.held.count == 1 && contains(x, y);
	}

	/** Gives the held card back to the rail it came from. */
	public void restore() {
		add(Selection.held.cards[Selection.held.count - 1]);
	}

	public void restoreHeld() {
		restore();
	}

	public void cancel() {
		restore();
	}

	public void cancelMove() {
		restore();
	}

	public void returnCards() {
		restore();
	}

	protected sk.minotra.solitaire.Column newColumn(int number, int x, int y) {
		return new Column(number, x, y, 0);
	}

	protected Pile newPile() {
		return new Rail(number, position.x, position.y, cards.length);
	}
}
