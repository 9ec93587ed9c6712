package sk.minotra.board;

import sk.minotra.gui.Point;

/**
 * A tableau column, a pyramid slot, or the run the player carries (Selection.held), with the
 * names the boards give its members; the card model's column does the work. pieces and cards are
 * the one array of its cards, point and origin its position.
 */
public class Column extends sk.minotra.solitaire.Column {
	/** Pyramid: a slot takes a card that makes 13 with its own (0-based ranks adding up to 11). */
	public static boolean pairs;

	public final Piece[] pieces, cards;
	public final Point point, origin;
	/** Pyramid: the slot's card is uncovered and may be played. */
	public boolean active;

	public Column(int number, int x, int y, int step) {
		this(number, x, y, 0, step);
	}

	public Column(int number, int x, int y, int stepX, int stepY) {
		super(number, x, y, stepX, stepY, new Piece[52]);
		cards = (Piece[]) super.cards;
		pieces = cards;
		point = position;
		origin = position;
	}

	public void addPiece(Piece piece) {
		add(piece);
	}

	public void push(Piece piece) {
		add(piece);
	}

	/** The card under the point, face up or down, its bottom edge included: where the keyboard cursor
	 *  stands. */
	public Piece cardAt(int x, int y) {
		for (int i = count - 1; i >= 0; i--) {
			Piece piece = cards[i];
			if (x >= piece.position.x && x < piece.position.x + piece.width && y >= piece.position.y
					&& y <= piece.position.y + piece.height)
				return piece;
		}
		return null;
	}

	public Piece getPiece(int x, int y) {
		return cardAt(x, y);
	}

	public Piece pieceAt(int x, int y) {
		return cardAt(x, y);
	}

	public Point pointOnColumn(int x, int y) {
		return snap(x, y);
	}

	public Point snapPoint(int x, int y) {
		return snap(x, y);
	}

	public Point snapTo(int x, int y) {
		return snap(x, y);
	}

	/** Lifts the face-up card under the point with every card on top of it into Selection.held. */
	public boolean pick(int x, int y, int offset) {
		return Selection.carry(take(x, y, offset));
	}

	/** True if the held cards may be dropped at (x, y) on this column, by the variant's rule. */
	public boolean contains(int x, int y) {
		if (!pairs)
			return takes(Selection.held, x, y);
		return active && count > 0 && inside(x, y)
				&& Selection.held.cards[0].rank + cards[count - 1].rank == 11;
	}

	public boolean isDropTarget(int x, int y) {
		return contains(x, y);
	}

	public boolean isHit(int x, int y) {
		return contains(x, y);
	}

	/** Takes the held cards. */
	public void accept() {
		put(Selection.held);
	}

	public void takeHeld() {
		accept();
	}

	public void lift() {
		accept();
	}

	public void acceptSelection() {
		accept();
	}

	public void acceptHeld() {
		accept();
	}

	/** Gives the held cards back to the column they came from. */
	public void restore() {
		put(Selection.held);
	}

	public void restoreHeld() {
		restore();
	}

	public void dropTop() {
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

	/** After the held cards went elsewhere: the new top card turns face up. */
	public void remove() {
		turnTop();
	}

	public void removeHeld() {
		remove();
	}

	public void settle() {
		remove();
	}

	public void commitMove() {
		remove();
	}

	/** Like remove, and a completed king-to-ace run of one suit on top leaves the table. */
	public void refresh() {
		revealTop();
	}

	/** Where refresh has work (a completed run or a face-down top card), else -1. */
	public int findRun() {
		return topIndex();
	}

	/** Empties the slot. */
	public void clear() {
		while (count > 0)
			cards[--count] = null;
		place();
	}

	public sk.minotra.solitaire.Column copy() {
		Column column = (Column) super.copy();
		column.active = active;
		return column;
	}

	protected sk.minotra.solitaire.Column newColumn(int number, int x, int y) {
		return new Column(number, x, y, stepX, stepY);
	}
}
