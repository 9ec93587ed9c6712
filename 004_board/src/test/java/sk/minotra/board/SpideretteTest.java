/*
 * Plays Spiderette on a StackGame through the Table helpers. Stock rails deal rows, builds go onto
 * the same suit, and a completed king-to-ace run leaves the table. Undo, the end and keys are
 * checked too.
 */
package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.Test;

/** Spiderette (StackGame): the deal, rows dealt from the stock, the moves' rules, completed runs, undo and the end. */
public class SpideretteTest extends Table {
	@Test
	public void theStockDealsARowUnlessAColumnIsEmpty() throws Exception {
		StackGame game = deal(new StackGame());
		Column[] columns = columns(game);
		Rail[] stock = rails(game);
		// Column i has i+1 cards and only its top face up.
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, columns[i].count);
			assertEquals(1, top(columns[i]).faceUp);
			assertEquals(i == 0 ? 1 : 0, columns[i].cards[0].faceUp);
		}
		assertEquals(7, stock[0].count);
		assertEquals(3, stock[3].count);

		// Tapping rail 0 lays one face-up card on each column.
		tap(game, stock[0].position);
		assertEquals(0, stock[0].count);
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 2, columns[i].count);
			assertEquals(1, top(columns[i]).faceUp);
		}
		game.update(40);
		assertEquals(1, game.getMoves());
		assertEquals(1, game.getScore());

		lay(columns[6], new Piece[0]);
		// With column 6 empty, rail 1 won't deal.
		tap(game, stock[1].position);
		assertEquals(7, stock[1].count);

		// Undo takes the row back, column 6 included.
		game.undo();
		game.update(40);
		assertEquals(7, rails(game)[0].count);
		assertEquals(7, columns(game)[6].count);
		assertEquals(0, game.getScore());
		game.undo();
		assertEquals(1, game.getUndoCount());
	}

	@Test
	public void runsMoveOntoTheirSuitAndCompletedRunsLeave() throws Exception {
		StackGame game = deal(new StackGame());
		Column[] columns = columns(game);
		lay(columns[0], new Piece[] { card(8, 0) });
		lay(columns[1], new Piece[] { card(7, 1), card(6, 2) });
		lay(columns[2], new Piece[] { card(7, 0) });
		lay(columns[3], run(1, 12, 1));
		lay(columns[4], new Piece[] { card(0, 1) });
		lay(columns[5], new Piece[0]);
		lay(columns[6], new Piece[] { card(4, 3), card(8, 2) });
		rebase(game);

		// Rank 7 of suit 1 can't go on suit 0's rank 8.
		drag(game, columns[1], 0, columns[0].position);
		assertEquals(2, columns[1].count);
		// Rank 4 under rank 8 is not a run, so it stays.
		drag(game, columns[6], 0, columns[5].position);
		assertEquals(2, columns[6].count);
		drag(game, columns[2], columns[0]);
		assertEquals(2, columns[0].count);
		// Into a space, the same 7 and 6 are accepted.
		drag(game, columns[1], 0, columns[5].position);
		assertEquals(2, columns[5].count);
		// The ace completes suit 1's king-to-ace run, which leaves with it and empties both
		// columns.
		drag(game, columns[4], columns[3]);
		assertEquals(0, columns[3].count);
		assertEquals(0, columns[4].count);
		game.update(40);
		assertEquals(3, game.getScore());
		assertEquals(3, game.getMoves());

		// Undo restores the 12-card run and the ace, and the score goes from 3 back to 2.
		game.undo();
		game.update(40);
		assertEquals(12, columns(game)[3].count);
		assertEquals(1, columns(game)[4].count);
		assertEquals(2, game.getScore());
	}

	@Test
	public void theLastRunEndsTheGameAndPlayAgainDealsAnew() throws Exception {
		StackGame game = deal(new StackGame());
		Column[] columns = columns(game);
		for (int i = 2; i < 7; i++)
			lay(columns[i], new Piece[0]);
		lay(columns[0], run(2, 12, 1));
		lay(columns[1], new Piece[] { card(0, 2) });
		drag(game, columns[1], columns[0]);
		playAgain(game);
		assertEquals(7, columns(game)[6].count);
	}

	@Test
	public void keysDealEveryStockRailAndLiftARunFromInsideAColumn() throws Exception {
		StackGame game = deal(new StackGame());
		Column[] columns = columns(game);
		// Each fire deals one rail: after two, rail 1 is empty.
		keys(game, "55");
		assertEquals(0, rails(game)[1].count);
		lay(columns[1], new Piece[] { card(9, 0), card(8, 0) });
		lay(columns[2], new Piece[] { card(10, 0) });
		// The keys lift suit 0's rank 9 and 8 onto its rank 10.
		keys(game, "862565");
		assertEquals(3, columns[2].count);
	}
}
