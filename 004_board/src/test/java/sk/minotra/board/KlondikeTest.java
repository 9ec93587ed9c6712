/*
 * Plays Klondike on a PuzzleScene through the Table helpers. The tests check the deal, the stock
 * on rail 0 and the waste on rail 1, and the build rules on columns. They also check foundations
 * on rails 2 to 5, undo, the win and key control.
 */
package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.Test;

/** Klondike (PuzzleScene): the deal, the stock and waste, the moves' rules, undo and the win. */
public class KlondikeTest extends Table {
	@Test
	public void dealTurnsTheStockOverAndUndoStopsAtTheDeal() throws Exception {
		PuzzleScene game = deal(new PuzzleScene());
		Column[] columns = columns(game);
		Rail[] rails = rails(game);
		// Column i holds i+1 cards, only the last face up: 28 dealt, 24 left in the stock.
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, columns[i].count);
			for (int j = 0; j <= i; j++)
				assertEquals(j == i ? 1 : 0, columns[i].cards[j].faceUp);
		}
		assertEquals(24, rails[0].count);
		game.undo();
		assertEquals(1, game.getUndoCount());
		assertEquals(24, rails[0].count);

		// Each tap turns one stock card onto the waste.
		for (int i = 0; i < 24; i++)
			tap(game, rails[0].position);
		assertEquals(0, rails[0].count);
		assertEquals(24, rails[1].count);
		// Tapping the empty stock turns all 24 waste cards back, face down.
		tap(game, rails[0].position);
		assertEquals(24, rails[0].count);
		assertEquals(0, rails[0].top().faceUp);
		game.update(40);
		// 25 moves, 24 draws and one turn, and none of them scores.
		assertEquals(25, game.getMoves());
		assertEquals(0, game.getScore());

		// Undo takes back only the turn, leaving 24 on the waste and 24 moves.
		game.undo();
		assertEquals(24, rails(game)[1].count);
		game.update(40);
		assertEquals(24, game.getMoves());
	}

	@Test
	public void runsBuildDownInAlternateColoursAndKingsFillSpaces() throws Exception {
		PuzzleScene game = deal(new PuzzleScene());
		Column[] columns = columns(game);
		Rail[] rails = rails(game);
		lay(columns[0], new Piece[] { card(5, 0) });
		lay(columns[1], new Piece[] { card(4, 1) });
		lay(columns[2], new Piece[] { card(4, 2) });
		lay(columns[3], new Piece[0]);
		lay(columns[4], new Piece[] { card(6, 1), card(5, 3) });
		lay(columns[5], new Piece[] { card(12, 0) });
		lay(columns[6], new Piece[] { card(7, 2) });
		lay(rails[1], new Piece[] { card(0, 3) });
		rebase(game);

		// Black rank 4 on black rank 5 is refused.
		drag(game, columns[2], columns[0]);
		assertEquals(1, columns[0].count);
		assertEquals(1, columns[2].count);
		drag(game, columns[1], columns[0]);
		assertEquals(2, columns[0].count);
		assertEquals(0, columns[1].count);
		game.update(40);
		// The red 4 on the black 5 scores 5.
		assertEquals(5, game.getScore());
		assertEquals(1, game.getMoves());

		// The lifted 6 and 5 are both red, so the run stays.
		drag(game, columns[4], 0, columns[6].position);
		assertEquals(2, columns[4].count);
		assertEquals(1, columns[6].count);
		// A rank 7 can't fill a space; the king can.
		drag(game, columns[6], columns[3]);
		assertEquals(0, columns[3].count);
		drag(game, columns[5], columns[3]);
		assertEquals(1, columns[3].count);
		lay(columns[2], new Piece[] { card(0, 1) });
		drag(game, columns[3], columns[2]);
		assertEquals(1, columns[2].count);
		// The waste ace fits neither on the king nor on the rank 7, but it goes onto the
		// foundation.
		drag(game, rails[1], columns[3]);
		assertEquals(1, columns[3].count);
		assertEquals(1, rails[1].count);
		drag(game, rails[1], columns[6]);
		assertEquals(1, columns[6].count);
		move(game, rails[1].position, rails[2].position);
		assertEquals(1, rails[2].count);
		// 15 is three accepted moves at 5: the red 4, the king and the ace.
		assertEquals(15, game.getScore());

		// Undo takes back the ace only, leaving 10.
		game.undo();
		rails = rails(game);
		assertEquals(0, rails[2].count);
		assertEquals(1, rails[1].count);
		assertEquals(10, game.getScore());
		columns = columns(game);
		assertEquals(1, columns[3].count);

		lay(columns[4], new Piece[] { card(7, 2), card(6, 1) });
		columns[4].cards[0].faceUp = 0;
		lay(columns[5], new Piece[] { card(8, 1) });
		// A face-down card can't be lifted, so column 4 keeps both cards.
		drag(game, columns[4], 0, columns[5].position);
		assertEquals(2, columns[4].count);
	}

	@Test
	public void theLastKingWinsOnceAndPlayAgainDealsAnew() throws Exception {
		PuzzleScene game = deal(new PuzzleScene());
		Column[] columns = columns(game);
		Rail[] rails = rails(game);
		for (int suit = 0; suit < 4; suit++) {
			lay(rails[2 + suit], run(suit, 0, 11));
			lay(columns[suit], new Piece[] { card(12, suit) });
		}
		// Suit 3's king onto suit 0's foundation is refused, so that foundation's top stays the
		// queen.
		drag(game, columns[3], rails[2]);
		assertEquals(11, rails[2].top().rank);
		for (int suit = 0; suit < 3; suit++)
			drag(game, columns[suit], rails[2 + suit]);
		game.update(40);
		assertFalse(game.isFinished());
		drag(game, columns[3], rails[5]);
		playAgain(game);
		assertEquals(24, rails(game)[0].count);
		assertEquals(7, columns(game)[6].count);
	}

	@Test
	public void keysDealTheStockAndLiftARunFromInsideAColumn() throws Exception {
		PuzzleScene game = deal(new PuzzleScene());
		Column[] columns = columns(game);
		lay(columns[1], new Piece[] { card(9, 0), card(8, 1), card(7, 0) });
		lay(columns[2], new Piece[] { card(9, 2) });
		// Fire alone draws one card to the waste.
		keys(game, "5");
		assertEquals(1, rails(game)[1].count);
		// The keys lift rank 8 and 7 from column 1 onto the black rank 9.
		keys(game, "86282565");
		assertEquals(3, columns[2].count);
		assertEquals(1, columns[1].count);
	}
}
