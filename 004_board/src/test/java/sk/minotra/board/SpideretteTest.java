package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Spiderette (StackGame): the deal, rows dealt from the stock, the moves' rules, completed runs, undo and the end. */
public class SpideretteTest {
	@BeforeClass
	public static void table() throws Exception {
		Table.setUp();
	}

	private static StackGame deal() {
		StackGame game = new StackGame();
		game.init();
		game.start();
		return game;
	}

	private static Piece[] run(int suit, int from, int to) {
		Piece[] cards = new Piece[from - to + 1];
		for (int i = 0; i < cards.length; i++)
			cards[i] = Table.card(from - i, suit);
		return cards;
	}

	@Test
	public void theStockDealsARowUnlessAColumnIsEmpty() throws Exception {
		StackGame game = deal();
		Column[] columns = Table.columns(game);
		Rail[] stock = Table.rails(game);
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, columns[i].count);
			assertEquals(1, Table.top(columns[i]).faceUp);
			assertEquals(i == 0 ? 1 : 0, columns[i].cards[0].faceUp);
		}
		assertEquals(7, stock[0].count);
		assertEquals(3, stock[3].count);

		Table.tap(game, stock[0].position.x + 3, stock[0].position.y + 5);
		assertEquals(0, stock[0].count);
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 2, columns[i].count);
			assertEquals(1, Table.top(columns[i]).faceUp);
		}
		game.update(40);
		assertEquals(1, game.getMoves());
		assertEquals(1, game.getScore());

		Table.lay(columns[6], new Piece[0]);
		Table.tap(game, stock[1].position.x + 3, stock[1].position.y + 5);
		assertEquals(7, stock[1].count);

		game.undo();
		game.update(40);
		assertEquals(7, Table.rails(game)[0].count);
		assertEquals(7, Table.columns(game)[6].count);
		assertEquals(0, game.getScore());
		game.undo();
		assertEquals(1, game.getUndoCount());
	}

	@Test
	public void runsMoveOntoTheirSuitAndCompletedRunsLeave() throws Exception {
		StackGame game = deal();
		Column[] columns = Table.columns(game);
		Table.lay(columns[0], new Piece[] { Table.card(8, 0) });
		Table.lay(columns[1], new Piece[] { Table.card(7, 1), Table.card(6, 2) });
		Table.lay(columns[2], new Piece[] { Table.card(7, 0) });
		Table.lay(columns[3], run(1, 12, 1));
		Table.lay(columns[4], new Piece[] { Table.card(0, 1) });
		Table.lay(columns[5], new Piece[0]);
		Table.lay(columns[6], new Piece[] { Table.card(4, 3), Table.card(8, 2) });
		Table.rebase(game);

		Table.drag(game, columns[1], 0, columns[0].position.x + 5, columns[0].position.y + 5);
		assertEquals(2, columns[1].count);
		Table.drag(game, columns[6], 0, columns[5].position.x + 5, columns[5].position.y + 5);
		assertEquals(2, columns[6].count);
		Table.drag(game, columns[2], columns[0]);
		assertEquals(2, columns[0].count);
		Table.drag(game, columns[1], 0, columns[5].position.x + 5, columns[5].position.y + 5);
		assertEquals(2, columns[5].count);
		Table.drag(game, columns[4], columns[3]);
		assertEquals(0, columns[3].count);
		assertEquals(0, columns[4].count);
		game.update(40);
		assertEquals(3, game.getScore());
		assertEquals(3, game.getMoves());

		game.undo();
		game.update(40);
		assertEquals(12, Table.columns(game)[3].count);
		assertEquals(1, Table.columns(game)[4].count);
		assertEquals(2, game.getScore());
	}

	@Test
	public void theLastRunEndsTheGameAndPlayAgainDealsAnew() throws Exception {
		StackGame game = deal();
		Column[] columns = Table.columns(game);
		for (int i = 2; i < 7; i++)
			Table.lay(columns[i], new Piece[0]);
		Table.lay(columns[0], run(2, 12, 1));
		Table.lay(columns[1], new Piece[] { Table.card(0, 2) });
		Table.drag(game, columns[1], columns[0]);
		assertTrue(game.isFinished());
		game.finish();
		assertFalse(game.isFinished());
		game.restart();
		assertFalse(game.isFinished());
		assertEquals(0, game.getScore());
		assertEquals(7, Table.columns(game)[6].count);
	}
}
