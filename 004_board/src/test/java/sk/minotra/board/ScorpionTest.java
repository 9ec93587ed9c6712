/*
 * Plays Scorpion through the Table helpers: seven columns and a three-card stock on rail 0. Builds
 * go onto the same suit, with any face-up card lifting the cards above it. Kings fill spaces, and
 * undo, the win and play again are checked.
 */
package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.Test;

/** Scorpion: the deal, the stock, the moves' rules, undo and the win. */
public class ScorpionTest extends Table {
	@Test
	public void dealAndTheStockOnTheFirstThreeColumns() throws Exception {
		Scorpion game = deal(new Scorpion());
		Column[] columns = columns(game);
		Rail stock = rails(game)[0];
		// Seven columns of 7; the first four hide their lowest three cards.
		for (int i = 0; i < 7; i++) {
			assertEquals(7, columns[i].count);
			for (int j = 0; j < 7; j++)
				assertEquals(i < 4 && j < 3 ? 0 : 1, columns[i].cards[j].faceUp);
		}
		assertEquals(3, stock.count);
		// One tap deals the 3 stock cards face up onto columns 0 to 2, as one move that scores 0.
		tap(game, stock.position);
		assertEquals(0, stock.count);
		for (int i = 0; i < 7; i++) {
			assertEquals(i < 3 ? 8 : 7, columns[i].count);
			assertEquals(1, top(columns[i]).faceUp);
		}
		assertEquals(1, game.getMoves());
		assertEquals(0, game.getScore());

		game.undo();
		assertEquals(3, rails(game)[0].count);
		assertEquals(7, columns(game)[0].count);
		// The deal itself can't be undone.
		game.undo();
		assertEquals(1, game.getUndoCount());
		assertEquals(0, game.getMoves());
	}

	@Test
	public void anyFaceUpCardMovesOntoItsSuitAndKingsFillSpaces() throws Exception {
		Scorpion game = deal(new Scorpion());
		Column[] columns = columns(game);
		lay(columns[0], new Piece[] { card(0, 0), card(8, 0), card(3, 1), card(12, 3) });
		columns[0].cards[0].faceUp = 0;
		lay(columns[1], new Piece[] { card(9, 0) });
		lay(columns[2], new Piece[] { card(9, 2) });
		lay(columns[3], new Piece[0]);
		lay(columns[4], new Piece[] { card(11, 2) });
		rebase(game);

		// Rank 8 of suit 0 won't go on suit 2's rank 9, though both are black.
		drag(game, columns[0], 1, columns[2].position);
		assertEquals(4, columns[0].count);
		// On suit 0's rank 9 it goes, taking the 3 and the king above it, and the ace beneath
		// turns up.
		drag(game, columns[0], 1, columns[1].position);
		assertEquals(4, columns[1].count);
		assertEquals(1, columns[0].count);
		assertEquals(1, columns[0].cards[0].faceUp);
		// Only a king fills a space.
		drag(game, columns[4], columns[3]);
		assertEquals(0, columns[3].count);
		drag(game, columns[1], columns[3]);
		assertEquals(1, columns[3].count);
		assertEquals(10, game.getScore());
		assertEquals(2, game.getMoves());

		// Undo puts the king back, leaving a score of 5.
		game.undo();
		assertEquals(0, columns(game)[3].count);
		assertEquals(4, columns(game)[1].count);
		assertEquals(5, game.getScore());
	}

	@Test
	public void fourRunsOfOneSuitWin() throws Exception {
		Scorpion game = deal(new Scorpion());
		Column[] columns = columns(game);
		for (int suit = 0; suit < 3; suit++)
			lay(columns[suit], run(suit, 12, 0));
		lay(columns[3], run(3, 12, 1));
		lay(columns[4], new Piece[] { card(0, 3) });
		lay(columns[5], new Piece[0]);
		lay(columns[6], new Piece[0]);
		lay(rails(game)[0], new Piece[0]);
		// The ace completes suit 3's run, the fourth run, and wins.
		drag(game, columns[4], columns[3]);
		playAgain(game);
		assertEquals(3, rails(game)[0].count);
	}
}
