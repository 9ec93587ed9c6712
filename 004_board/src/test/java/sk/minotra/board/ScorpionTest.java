package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Scorpion: the deal, the stock, the moves' rules, undo and the win. */
public class ScorpionTest {
	@BeforeClass
	public static void table() throws Exception {
		Table.setUp();
	}

	private static Scorpion deal() {
		Scorpion game = new Scorpion();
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
	public void dealAndTheStockOnTheFirstThreeColumns() throws Exception {
		Scorpion game = deal();
		Column[] columns = Table.columns(game);
		Rail stock = Table.rails(game)[0];
		for (int i = 0; i < 7; i++) {
			assertEquals(7, columns[i].count);
			for (int j = 0; j < 7; j++)
				assertEquals(i < 4 && j < 3 ? 0 : 1, columns[i].cards[j].faceUp);
		}
		assertEquals(3, stock.count);
		Table.tap(game, stock.position.x + 5, stock.position.y + 5);
		assertEquals(0, stock.count);
		for (int i = 0; i < 7; i++) {
			assertEquals(i < 3 ? 8 : 7, columns[i].count);
			assertEquals(1, Table.top(columns[i]).faceUp);
		}
		assertEquals(1, game.getMoves());
		assertEquals(0, game.getScore());

		game.undo();
		assertEquals(3, Table.rails(game)[0].count);
		assertEquals(7, Table.columns(game)[0].count);
		game.undo();
		assertEquals(1, game.getUndoCount());
		assertEquals(0, game.getMoves());
	}

	@Test
	public void anyFaceUpCardMovesOntoItsSuitAndKingsFillSpaces() throws Exception {
		Scorpion game = deal();
		Column[] columns = Table.columns(game);
		Table.lay(columns[0], new Piece[] { Table.card(0, 0), Table.card(8, 0), Table.card(3, 1), Table.card(12, 3) });
		columns[0].cards[0].faceUp = 0;
		Table.lay(columns[1], new Piece[] { Table.card(9, 0) });
		Table.lay(columns[2], new Piece[] { Table.card(9, 2) });
		Table.lay(columns[3], new Piece[0]);
		Table.lay(columns[4], new Piece[] { Table.card(11, 2) });
		Table.rebase(game);

		Table.drag(game, columns[0], 1, columns[2].position.x + 5, columns[2].position.y + 5);
		assertEquals(4, columns[0].count);
		Table.drag(game, columns[0], 1, columns[1].position.x + 5, columns[1].position.y + 5);
		assertEquals(4, columns[1].count);
		assertEquals(1, columns[0].count);
		assertEquals(1, columns[0].cards[0].faceUp);
		Table.drag(game, columns[4], columns[3]);
		assertEquals(0, columns[3].count);
		Table.drag(game, columns[1], columns[3]);
		assertEquals(1, columns[3].count);
		assertEquals(10, game.getScore());
		assertEquals(2, game.getMoves());

		game.undo();
		assertEquals(0, Table.columns(game)[3].count);
		assertEquals(4, Table.columns(game)[1].count);
		assertEquals(5, game.getScore());
	}

	@Test
	public void fourRunsOfOneSuitWin() throws Exception {
		Scorpion game = deal();
		Column[] columns = Table.columns(game);
		for (int suit = 0; suit < 3; suit++)
			Table.lay(columns[suit], run(suit, 12, 0));
		Table.lay(columns[3], run(3, 12, 1));
		Table.lay(columns[4], new Piece[] { Table.card(0, 3) });
		Table.lay(columns[5], new Piece[0]);
		Table.lay(columns[6], new Piece[0]);
		Table.lay(Table.rails(game)[0], new Piece[0]);
		Table.drag(game, columns[4], columns[3]);
		assertTrue(game.isFinished());
		game.finish();
		assertFalse(game.isFinished());
		game.restart();
		assertFalse(game.isFinished());
		assertEquals(0, game.getScore());
		assertEquals(3, Table.rails(game)[0].count);
	}
}
