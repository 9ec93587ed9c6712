package sk.minotra.board;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Point;
import sk.minotra.solitaire.Card;
import sk.minotra.solitaire.Cursor;

/**
 * The shuffled deck a board deals from, with the names the boards give its members, and on the
 * static side the cards the player carries: held, lifted at grabOffset (also named offset). The
 * boards name their "cards are lifted" flags each in its own words; a drop clears them all and
 * leaves held readable until the board has placed the cards. A new deck clears what was carried
 * and resets the building rules.
 */
public final class Selection extends Cursor {
	public static boolean columnPicked, railPicked, fromRail, holdingColumn, holdingRail, columnHit, railHit,
			cardsSelected, stackSelected, fromFoundation, holding, moving;
	public static Column held;
	public static final Point offset = grabOffset;
	/** FreeCell: the longest run that may be lifted. */
	public static int max;

	public Selection(int x, int y) {
		super(x, y);
		letGo();
		held = null;
		Column.pairs = false;
	}

	public Selection(int x, int y, byte style) {
		this(x, y);
	}

	protected Card make(int id, int faceUp) {
		Card card = super.make(id, faceUp);
		return new Piece(id, card.rank, card.color, card.suit, card.frame, faceUp, card.position.x, card.position.y);
	}

	public Piece getPiece(boolean faceUp) {
		return (Piece) deal(faceUp);
	}

	public Piece nextCard(boolean faceUp) {
		return (Piece) deal(faceUp);
	}

	public Piece newPiece(boolean faceUp) {
		return (Piece) deal(faceUp);
	}

	public Piece create(boolean faceUp) {
		return (Piece) deal(faceUp);
	}

	public Piece dealCard(boolean faceUp) {
		return (Piece) deal(faceUp);
	}

	private static boolean lifted() {
		return fromColumn || draggingColumn || draggingPile || fromPile || columnPicked || railPicked || fromRail
				|| holdingColumn || holdingRail || columnHit || railHit || cardsSelected || stackSelected
				|| fromFoundation || holding || moving;
	}

	private static void letGo() {
		fromColumn = draggingColumn = draggingPile = fromPile = columnPicked = railPicked = fromRail = false;
		holdingColumn = holdingRail = columnHit = railHit = cardsSelected = stackSelected = false;
		fromFoundation = holding = moving = false;
	}

	/** The run a pick took, if any, is held. */
	static boolean carry(sk.minotra.solitaire.Column run) {
		held = (Column) run;
		return run != null;
	}

	public static void paint(Graphics g) {
		if (lifted())
			held.paint(g);
	}

	/** The held cards follow the pointer; step moves them further down. */
	public static void moveTo(int x, int y, int step) {
		follow(held, x, y, step);
	}

	public static void updatePos(int x, int y, int step) {
		moveTo(x, y, step);
	}

	public static void move(int x, int y, int step) {
		moveTo(x, y, step);
	}

	public static void drag(int x, int y, int step) {
		moveTo(x, y, step);
	}

	/** The held cards are let go at (x, y); the board then places them or gives them back. */
	public static void drop(int x, int y) {
		follow(held, x, y, 0);
		letGo();
	}

	public static void dropAt(int x, int y) {
		drop(x, y);
	}

	public static void release(int x, int y) {
		drop(x, y);
	}

	public static void anchor(int x, int y) {
		drop(x, y);
	}

	public static void putDown(int x, int y) {
		drop(x, y);
	}

	public static void placeAt(int x, int y) {
		drop(x, y);
	}
}
