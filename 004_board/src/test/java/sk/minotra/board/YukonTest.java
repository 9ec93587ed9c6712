package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Yukon (GameBoard): the deal, groups moved from any face-up card, the moves' rules, undo and the win. */
public class YukonTest {
	@BeforeClass
	public static void table() throws Exception {
		Table.setUp();
	}

	static void checkDeal(Scene game) throws Exception {
		Column[] columns = Table.columns(game);
		int cards = 0;
		for (int i = 0; i < 7; i++) {
			assertEquals(i == 0 ? 1 : i + 5, columns[i].count);
			for (int j = 0; j < columns[i].count; j++)
				assertEquals(j < i ? 0 : 1, columns[i].cards[j].faceUp);
			cards += columns[i].count;
		}
		assertEquals(52, cards);
		game.undo();
		assertEquals(1, game.getUndoCount());
		assertEquals(1, Table.columns(game)[0].count);
	}

	/** Lays out a table, builds 8 of spades on a red or on a black 9 as the variant allows (black
	 *  if sameSuit), fills a space with a king, and takes the last move back. */
	static void play(Scene game, boolean sameSuit) throws Exception {
		Column[] columns = Table.columns(game);
		Rail[] foundations = Table.rails(game);
		Table.lay(columns[0], new Piece[] { Table.card(7, 0) });
		Table.lay(columns[1], new Piece[] { Table.card(4, 3), Table.card(8, 0), Table.card(2, 2), Table.card(12, 1) });
		columns[1].cards[0].faceUp = 0;
		Table.lay(columns[2], new Piece[] { Table.card(9, sameSuit ? 0 : 1) });
		Table.lay(columns[3], new Piece[] { Table.card(8, 2) });
		Table.lay(columns[4], new Piece[] { Table.card(8, sameSuit ? 0 : 1) });
		Table.lay(columns[5], new Piece[] { Table.card(0, 2) });
		Table.lay(columns[6], new Piece[] { Table.card(1, 1) });
		Table.rebase(game);

		Table.drag(game, columns[1], 1, columns[2].position.x + 5, columns[2].position.y + 5);
		assertEquals(4, columns[2].count);
		assertEquals(1, columns[1].count);
		assertEquals(1, columns[1].cards[0].faceUp);
		Table.drag(game, columns[0], columns[3]);
		assertEquals(1, columns[0].count);
		Table.drag(game, columns[0], columns[4]);
		assertEquals(0, columns[0].count);
		Table.drag(game, columns[3], columns[0]);
		assertEquals(0, columns[0].count);
		Table.drag(game, columns[2], columns[0]);
		assertEquals(1, columns[0].count);

		Table.drag(game, columns[5], foundations[0]);
		Table.drag(game, columns[6], foundations[0]);
		Table.drag(game, columns[6], foundations[1]);
		assertEquals(1, foundations[0].count);
		assertEquals(0, foundations[1].count);
		game.update(40);
		assertEquals(20, game.getScore());
		assertEquals(4, game.getMoves());

		game.undo();
		game.update(40);
		assertEquals(15, game.getScore());
		assertEquals(3, game.getMoves());
		assertEquals(0, Table.rails(game)[0].count);
		assertEquals(1, Table.columns(game)[5].count);
	}

	/** The last king goes up: the win is reported once, and play again deals anew. */
	static void win(Scene game) throws Exception {
		Column[] columns = Table.columns(game);
		Rail[] foundations = Table.rails(game);
		for (int suit = 0; suit < 4; suit++) {
			Piece[] foundation = new Piece[suit == 3 ? 12 : 13];
			for (int rank = 0; rank < foundation.length; rank++)
				foundation[rank] = Table.card(rank, suit);
			Table.lay(foundations[suit], foundation);
		}
		Table.lay(columns[0], new Piece[] { Table.card(12, 3) });
		Table.drag(game, columns[0], foundations[3]);
		assertTrue(game.isFinished());
		game.finish();
		assertFalse(game.isFinished());
		game.restart();
		assertFalse(game.isFinished());
		assertEquals(0, game.getScore());
		assertEquals(11, Table.columns(game)[6].count);
	}

	private static Scene deal() {
		Scene game = new GameBoard();
		game.init();
		game.start();
		return game;
	}

	@Test
	public void dealMoveUndoAndWin() throws Exception {
		checkDeal(deal());
		play(deal(), false);
		win(deal());
	}
}
