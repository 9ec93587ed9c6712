package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** FreeCell (Board): the deal, the free cells and foundations, the moves' rules, undo and the win. */
public class FreeCellTest {
	@BeforeClass
	public static void table() throws Exception {
		Table.setUp();
	}

	private static Board deal() {
		Board game = new Board();
		game.init();
		game.start();
		return game;
	}

	@Test
	public void dealFreeCellsAndUndo() throws Exception {
		Board game = deal();
		Column[] columns = Table.columns(game);
		Rail[] cells = Table.rails(game);
		for (int i = 0; i < 8; i++) {
			assertEquals(i < 4 ? 7 : 6, columns[i].count);
			for (int j = 0; j < columns[i].count; j++)
				assertEquals(1, columns[i].cards[j].faceUp);
		}
		game.undo();
		assertEquals(1, game.getUndoCount());

		Piece top = Table.top(columns[0]);
		Table.drag(game, columns[0], cells[0]);
		assertEquals(top.id, cells[0].top().id);
		Table.drag(game, columns[1], cells[0]);
		assertEquals(7, columns[1].count);
		game.pointerPressed(cells[0].position.x + 5, cells[0].position.y + 5);
		game.pointerReleased(cells[0].position.x + 6, cells[0].position.y + 6);
		assertEquals(1, cells[0].count);
		game.update(40);
		assertEquals(5, game.getScore());
		assertEquals(1, game.getMoves());
		assertEquals(2, game.getUndoCount());

		game.undo();
		game.update(40);
		assertEquals(0, game.getScore());
		assertEquals(0, game.getMoves());
		assertEquals(0, Table.rails(game)[0].count);
		assertEquals(top.id, Table.top(Table.columns(game)[0]).id);
	}

	@Test
	public void columnsBuildDownInAlternateColoursAndFoundationsUpBySuit() throws Exception {
		Board game = deal();
		Column[] columns = Table.columns(game);
		Rail[] rails = Table.rails(game);
		Table.lay(columns[0], new Piece[] { Table.card(6, 1), Table.card(5, 0), Table.card(4, 1) });
		for (int i = 1; i < 4; i++)
			Table.lay(columns[i], new Piece[] { Table.card(i, 2) });
		Table.lay(columns[4], new Piece[] { Table.card(5, 3) });
		Table.lay(columns[5], new Piece[] { Table.card(7, 2) });
		Table.lay(columns[6], new Piece[] { Table.card(5, 2) });
		Table.lay(columns[7], new Piece[] { Table.card(2, 0), Table.card(0, 0) });
		Table.rebase(game);

		for (int i = 1; i < 4; i++)
			Table.drag(game, columns[i], rails[i - 1]);
		Table.drag(game, columns[0], 0, columns[5].position.x + 5, columns[5].position.y + 5);
		assertEquals(3, columns[0].count);
		assertEquals(1, columns[5].count);
		Table.drag(game, columns[0], columns[4]);
		assertEquals(3, columns[0].count);
		Table.drag(game, columns[0], columns[6]);
		assertEquals(2, columns[6].count);
		Table.drag(game, columns[4], columns[1]);
		assertEquals(1, columns[1].count);

		Table.drag(game, columns[7], rails[4]);
		Table.drag(game, columns[7], rails[4]);
		Table.drag(game, columns[7], rails[5]);
		assertEquals(1, rails[4].count);
		assertEquals(0, rails[5].count);
		game.pointerPressed(rails[0].position.x + 5, rails[0].position.y + 5);
		game.pointerReleased(rails[4].position.x + 5, rails[4].position.y + 5);
		assertEquals(1, rails[4].count);
		assertEquals(1, rails[0].count);
		game.update(40);
		assertEquals(30, game.getScore());

		Table.lay(columns[2], new Piece[] { Table.card(7, 1), Table.card(6, 0), Table.card(5, 2) });
		Table.lay(columns[3], new Piece[] { Table.card(7, 3) });
		Table.drag(game, columns[2], 1, columns[3].position.x + 5, columns[3].position.y + 5);
		assertEquals(3, columns[2].count);
	}

	@Test
	public void theLastKingWinsOnceAndPlayAgainDealsAnew() throws Exception {
		Board game = deal();
		Column[] columns = Table.columns(game);
		Rail[] rails = Table.rails(game);
		for (int suit = 0; suit < 4; suit++) {
			Piece[] foundation = new Piece[suit == 3 ? 12 : 13];
			for (int rank = 0; rank < foundation.length; rank++)
				foundation[rank] = Table.card(rank, suit);
			Table.lay(rails[4 + suit], foundation);
		}
		Table.lay(columns[0], new Piece[] { Table.card(12, 3) });
		Table.drag(game, columns[0], rails[7]);
		assertTrue(game.isFinished());
		game.finish();
		assertFalse(game.isFinished());

		game.restart();
		assertFalse(game.isFinished());
		assertEquals(0, game.getScore());
		assertEquals(7, Table.columns(game)[0].count);
		assertEquals(0, Table.rails(game)[7].count);
	}
}
