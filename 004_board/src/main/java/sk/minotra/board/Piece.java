package sk.minotra.board;

import sk.minotra.gui.Point;
import sk.minotra.solitaire.Card;

/**
 * A playing card as the boards name it: kind is its id, value its rank, and point and origin
 * are its position.
 */
public final class Piece extends Card {
	public final int kind, value;
	public final Point point, origin;

	public Piece(int id, int rank, int color, int suit, int frame, int faceUp, int x, int y) {
		super(id, rank, color, suit, frame, faceUp, x, y);
		kind = id;
		value = rank;
		point = position;
		origin = position;
	}

	public Card copy() {
		return new Piece(id, rank, color, suit, frame, faceUp, position.x, position.y);
	}
}
