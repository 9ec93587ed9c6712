package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Klondike (PuzzleScene): the deal, the stock and waste, the moves' rules, undo and the win. */
public class KlondikeTest {
	@BeforeClass
	public static void table() throws Exception {
		Table.setUp();
	}

	private static PuzzleScene deal() {
		PuzzleScene game = new PuzzleScene();
		game.init();
		game.start();
		return game;
	}

	@Test
	public void dealTurnsTheStockOverAndUndoStopsAtTheDeal() throws Exception {
		PuzzleScene game = deal();
		Column[] columns = Table.columns(game);
		Rail[] rails = Table.rails(game);
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, columns[i].count);
			for (int j = 0; j <= i; j++)
				assertEquals(j == i ? 1 : 0, columns[i].cards[j].faceUp);
		}
		assertEquals(24, rails[0].count);
		game.undo();
		assertEquals(1, game.getUndoCount());
		assertEquals(24, rails[0].count);

		for (int i = 0; i < 24; i++)
			Table.tap(game, rails[0].position.x + 5, rails[0].position.y + 5);
		assertEquals(0, rails[0].count);
		assertEquals(24, rails[1].count);
		Table.tap(game, rails[0].position.x + 5, rails[0].position.y + 5);
		assertEquals(24, rails[0].count);
		assertEquals(0, rails[0].top().faceUp);
		game.update(40);
		assertEquals(25, game.getMoves());
		assertEquals(0, game.getScore());

		game.undo();
		assertEquals(24, Table.rails(game)[1].count);
		game.update(40);
		assertEquals(24, game.getMoves());
	}

	@Test
	public void runsBuildDownInAlternateColoursAndKingsFillSpaces() throws Exception {
		PuzzleScene game = deal();
		Column[] columns = Table.columns(game);
		Rail[] rails = Table.rails(game);
		Table.lay(columns[0], new Piece[] { Table.card(5, 0) });
		Table.lay(columns[1], new Piece[] { Table.card(4, 1) });
		Table.lay(columns[2], new Piece[] { Table.card(4, 2) });
		Table.lay(columns[3], new Piece[0]);
		Table.lay(columns[4], new Piece[] { Table.card(6, 1), Table.card(5, 3) });
		Table.lay(columns[5], new Piece[] { Table.card(12, 0) });
		Table.lay(columns[6], new Piece[] { Table.card(7, 2) });
		Table.lay(rails[1], new Piece[] { Table.card(0, 3) });
		Table.rebase(game);

		Table.drag(game, columns[2], columns[0]);
		assertEquals(1, columns[0].count);
		assertEquals(1, columns[2].count);
		Table.drag(game, columns[1], columns[0]);
		assertEquals(2, columns[0].count);
		assertEquals(0, columns[1].count);
		game.update(40);
		assertEquals(5, game.getScore());
		assertEquals(1, game.getMoves());

		Table.drag(game, columns[4], 0, columns[6].position.x + 5, columns[6].position.y + 5);
		assertEquals(2, columns[4].count);
		assertEquals(1, columns[6].count);
		Table.drag(game, columns[6], columns[3]);
		assertEquals(0, columns[3].count);
		Table.drag(game, columns[5], columns[3]);
		assertEquals(1, columns[3].count);
		Table.lay(columns[2], new Piece[] { Table.card(0, 1) });
		Table.drag(game, columns[3], columns[2]);
		assertEquals(1, columns[2].count);
		Table.drag(game, rails[1], columns[3]);
		assertEquals(1, columns[3].count);
		assertEquals(1, rails[1].count);
		Table.drag(game, rails[1], columns[6]);
		assertEquals(1, columns[6].count);
		game.pointerPressed(rails[1].position.x + 5, rails[1].position.y + 5);
		game.pointerReleased(rails[2].position.x + 5, rails[2].position.y + 5);
		assertEquals(1, rails[2].count);
		assertEquals(15, game.getScore());

		game.undo();
		rails = Table.rails(game);
		assertEquals(0, rails[2].count);
		assertEquals(1, rails[1].count);
		assertEquals(10, game.getScore());
		columns = Table.columns(game);
		assertEquals(1, columns[3].count);

		Table.lay(columns[4], new Piece[] { Table.card(7, 2), Table.card(6, 1) });
		columns[4].cards[0].faceUp = 0;
		Table.lay(columns[5], new Piece[] { Table.card(8, 1) });
		Table.drag(game, columns[4], 0, columns[5].position.x + 5, columns[5].position.y + 5);
		assertEquals(2, columns[4].count);
	}

	@Test
	public void theLastKingWinsOnceAndPlayAgainDealsAnew() throws Exception {
		PuzzleScene game = deal();
		Column[] columns = Table.columns(game);
		Rail[] rails = Table.rails(game);
		for (int suit = 0; suit < 4; suit++) {
			Piece[] foundation = new Piece[12];
			for (int rank = 0; rank < 12; rank++)
				foundation[rank] = Table.card(rank, suit);
			Table.lay(rails[2 + suit], foundation);
			Table.lay(columns[suit], new Piece[] { Table.card(12, suit) });
		}
		Table.drag(game, columns[3], rails[2]);
		assertEquals(11, rails[2].top().rank);
		for (int suit = 0; suit < 3; suit++)
			Table.drag(game, columns[suit], rails[2 + suit]);
		game.update(40);
		assertFalse(game.isFinished());
		Table.drag(game, columns[3], rails[5]);
		assertTrue(game.isFinished());
		game.finish();
		assertFalse(game.isFinished());

		game.restart();
		assertFalse(game.isFinished());
		assertEquals(0, game.getScore());
		assertEquals(1, game.getUndoCount());
		assertEquals(24, Table.rails(game)[0].count);
		assertEquals(7, Table.columns(game)[6].count);
	}
}
