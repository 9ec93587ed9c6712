/*
 * Plays FreeCell on a Board through the Table helpers. Each test deals and may lay cards by hand
 * and rebase the scorer there. It then drives the board by pointer or keys and checks counts,
 * score, moves and undo. Going by where cards land, rails 0 to 3 act as free cells and rails 4 to
 * 7 as foundations.
 */
package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.Test;

/** FreeCell (Board): the deal, the free cells and foundations, the moves' rules, undo and the win. */
public class FreeCellTest extends Table {
	@Test
	public void dealFreeCellsAndUndo() throws Exception {
		Board game = deal(new Board());
		Column[] columns = columns(game);
		Rail[] cells = rails(game);
		for (int i = 0; i < 8; i++) {
			// 4*7 + 4*6 = 52 cards, all face up.
			assertEquals(i < 4 ? 7 : 6, columns[i].count);
			for (int j = 0; j < columns[i].count; j++)
				assertEquals(1, columns[i].cards[j].faceUp);
		}
		// Undo right after the deal leaves the count at 1, so the deal itself can't be taken back.
		game.undo();
		assertEquals(1, game.getUndoCount());

		Piece top = top(columns[0]);
		drag(game, columns[0], cells[0]);
		assertEquals(top.id, cells[0].top().id);
		// Cell 0 is full, so this drag is refused and column 1 keeps its 7 cards.
		drag(game, columns[1], cells[0]);
		assertEquals(7, columns[1].count);
		tap(game, cells[0].position);
		assertEquals(1, cells[0].count);
		game.update(40);
		// Only the first drag counted, at 5 points.
		assertEquals(5, game.getScore());
		assertEquals(1, game.getMoves());
		assertEquals(2, game.getUndoCount());

		// Undo zeroes score and moves and returns the card to column 0; the arrays are read from
		// the board again.
		game.undo();
		game.update(40);
		assertEquals(0, game.getScore());
		assertEquals(0, game.getMoves());
		assertEquals(0, rails(game)[0].count);
		assertEquals(top.id, top(columns(game)[0]).id);
	}

	@Test
	public void columnsBuildDownInAlternateColoursAndFoundationsUpBySuit() throws Exception {
		Board game = deal(new Board());
		Column[] columns = columns(game);
		Rail[] rails = rails(game);
		lay(columns[0], new Piece[] { card(6, 1), card(5, 0), card(4, 1) });
		for (int i = 1; i < 4; i++)
			lay(columns[i], new Piece[] { card(i, 2) });
		lay(columns[4], new Piece[] { card(5, 3) });
		lay(columns[5], new Piece[] { card(7, 2) });
		lay(columns[6], new Piece[] { card(5, 2) });
		lay(columns[7], new Piece[] { card(2, 0), card(0, 0) });
		rebase(game);

		// Emptying columns 1 to 3 into cells leaves three spaces and one free cell.
		for (int i = 1; i < 4; i++)
			drag(game, columns[i], rails[i - 1]);
		drag(game, columns[0], 0, columns[5].position);
		assertEquals(3, columns[0].count);
		assertEquals(1, columns[5].count);
		// Red rank 4 on red rank 5 is the same colour, so it is refused.
		drag(game, columns[0], columns[4]);
		assertEquals(3, columns[0].count);
		drag(game, columns[0], columns[6]);
		assertEquals(2, columns[6].count);
		drag(game, columns[4], columns[1]);
		assertEquals(1, columns[1].count);

		// The ace goes up. Its rank 2 fits neither on that ace nor on an empty foundation.
		drag(game, columns[7], rails[4]);
		drag(game, columns[7], rails[4]);
		drag(game, columns[7], rails[5]);
		assertEquals(1, rails[4].count);
		assertEquals(0, rails[5].count);
		move(game, rails[0].position, rails[4].position);
		assertEquals(1, rails[4].count);
		assertEquals(1, rails[0].count);
		game.update(40);
		// 30 is six accepted moves at 5 points: three to cells, the rank 4 onto the black 5, the
		// rank 5 into a space and the ace.
		assertEquals(30, game.getScore());

		lay(columns[2], new Piece[] { card(7, 1), card(6, 0), card(5, 2) });
		lay(columns[3], new Piece[] { card(7, 3) });
		// The lifted 6 and 5 are both black, so the run is refused.
		drag(game, columns[2], 1, columns[3].position);
		assertEquals(3, columns[2].count);
	}

	@Test
	public void theLastKingWinsOnceAndPlayAgainDealsAnew() throws Exception {
		Board game = deal(new Board());
		Column[] columns = columns(game);
		Rail[] rails = rails(game);
		for (int suit = 0; suit < 4; suit++)
			lay(rails[4 + suit], run(suit, 0, suit == 3 ? 11 : 12));
		lay(columns[0], new Piece[] { card(12, 3) });
		drag(game, columns[0], rails[7]);
		playAgain(game);
		assertEquals(7, columns(game)[0].count);
		assertEquals(0, rails(game)[7].count);
	}

	@Test
	public void keysLiftARunFromInsideAColumn() throws Exception {
		Board game = deal(new Board());
		Column[] columns = columns(game);
		lay(columns[0], new Piece[] { card(9, 0), card(8, 1), card(7, 0) });
		lay(columns[1], new Piece[] { card(9, 2) });
		// Down, up, fire, right, fire: the rank 8 and 7 of column 0 go onto the black rank 9.
		keys(game, "82565");
		assertEquals(3, columns[1].count);
	}
}
