/*
 * Plays Canfield on a GameField through the Table helpers, which deal, lay chosen cards onto piles
 * and drag or tap between them. Columns(game)[0] is the reserve and [1] to [4] are the tableau. In
 * rails(game), [0] is the stock, [1] the waste and [2] to [5] the foundations.
 */
package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.Test;

/** Canfield (GameField): the reserve, the foundations' base card, the stock, the moves' rules, undo and the win. */
public class CanfieldTest extends Table {
	@Test
	public void reserveFillsSpacesAndFoundationsStartAtTheBaseCard() throws Exception {
		GameField game = deal(new GameField());
		Column[] columns = columns(game);
		Rail[] rows = rails(game);
		assertEquals(13, columns[0].count);
		// Only the reserve's top card starts face up.
		for (int j = 0; j < 13; j++)
			assertEquals(j == 12 ? 1 : 0, columns[0].cards[j].faceUp);
		for (int i = 1; i < 5; i++)
			assertEquals(1, columns[i].count);
		assertEquals(34, rows[0].count);
		assertEquals(1, rows[2].count);
		tap(game, rows[0].position);
		assertEquals(33, rows[0].count);
		assertEquals(1, rows[1].count);

		// Ranks are laid relative to the dealt base card, modulo 13. With base 3, for example, the
		// tableau holds 8, 7, 7 and 9 and the waste holds 4 of the base's suit.
		int base = rows[2].top().rank, suit = rows[2].top().suit;
		lay(columns[0], new Piece[] { card(0, 0), card((base + 9) % 13, 1), card((base + 8) % 13, 0) });
		columns[0].cards[0].faceUp = columns[0].cards[1].faceUp = 0;
		lay(columns[1], new Piece[] { card((base + 5) % 13, 0) });
		lay(columns[2], new Piece[] { card((base + 4) % 13, 1) });
		lay(columns[3], new Piece[] { card((base + 4) % 13, 2) });
		lay(columns[4], new Piece[] { card((base + 6) % 13, 3) });
		lay(rows[1], new Piece[] { card((base + 1) % 13, suit) });
		rebase(game);

		// The two same-rank cards differ only in suit: the one from columns[3] is refused and the
		// one from columns[2] is taken. The emptied column then refills from the reserve, whose
		// next card turns face up.
		drag(game, columns[3], columns[1]);
		assertEquals(1, columns[1].count);
		drag(game, columns[2], columns[1]);
		assertEquals(2, columns[1].count);
		assertEquals((base + 8) % 13, top(columns[2]).rank);
		assertEquals(2, columns[0].count);
		assertEquals(1, top(columns[0]).faceUp);
		// Lifting columns[1] from index 0 moves both its cards onto rank base+6.
		drag(game, columns[1], 0, columns[4].position);
		assertEquals(3, columns[4].count);
		assertEquals((base + 9) % 13, top(columns[1]).rank);

		// A base+4 card may not start a foundation; the waste's base+1 of the base suit may follow
		// the base.
		drag(game, columns[3], rows[3]);
		assertEquals(0, rows[3].count);
		move(game, rows[1].position, rows[2].position);
		assertEquals(2, rows[2].count);
		game.update(40);
		// Three accepted moves at 5 points each.
		assertEquals(15, game.getScore());
		assertEquals(3, game.getMoves());

		game.undo();
		game.update(40);
		assertEquals(1, rails(game)[2].count);
		assertEquals(1, rails(game)[1].count);
		assertEquals(10, game.getScore());
		assertEquals(2, game.getMoves());
		// Undo puts copies in place of the columns, so they are read again.
		columns = columns(game);
		// A base-rank card of another suit opens an empty foundation.
		lay(columns[3], new Piece[] { card(base, (suit + 1) % 4) });
		drag(game, columns[3], rails(game)[3]);
		assertEquals(1, rails(game)[3].count);
	}

	@Test
	public void foundationsFromAnAceEndWithKingsAndWin() throws Exception {
		GameField game = deal(new GameField());
		// Redeals until the base is an ace, trying at most 500 times.
		for (int tries = 0; rails(game)[2].top().rank != 0 && tries < 500; tries++)
			game = deal(new GameField());
		Column[] columns = columns(game);
		Rail[] rows = rails(game);
		for (int suit = 0; suit < 4; suit++)
			lay(rows[2 + suit], run(suit, 0, suit == 3 ? 11 : 12));
		lay(columns[1], new Piece[] { card(12, 3) });
		lay(columns[2], new Piece[] { card(0, 1) });
		lay(columns[3], new Piece[] { card(12, 0) });
		// Ranks wrap, so a king goes onto an ace.
		drag(game, columns[3], columns[2]);
		assertEquals(2, columns[2].count);
		// This king finishes the fourth foundation.
		drag(game, columns[1], rows[5]);
		playAgain(game);
		assertEquals(13, columns(game)[0].count);
	}

	@Test
	public void keysDealTheStockAndLiftAPileFromItsFirstCard() throws Exception {
		GameField game = deal(new GameField());
		Column[] columns = columns(game);
		keys(game, "5");
		assertEquals(1, rails(game)[1].count);
		lay(columns[1], new Piece[] { card(9, 0), card(8, 1) });
		lay(columns[2], new Piece[] { card(10, 1) });
		// This key sequence lifts columns[1] from its first card onto the jack-ranked card of
		// columns[2].
		keys(game, "862565");
		assertEquals(3, columns[2].count);
	}
}
