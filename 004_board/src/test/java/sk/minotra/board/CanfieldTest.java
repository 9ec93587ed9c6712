package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Canfield (GameField): the reserve, the foundations' base card, the stock, the moves' rules, undo and the win. */
public class CanfieldTest {
	@BeforeClass
	public static void table() throws Exception {
		Table.setUp();
	}

	private static GameField deal() {
		GameField game = new GameField();
		game.init();
		game.start();
		return game;
	}

	@Test
	public void reserveFillsSpacesAndFoundationsStartAtTheBaseCard() throws Exception {
		GameField game = deal();
		Column[] columns = Table.columns(game);
		Rail[] rows = Table.rails(game);
		assertEquals(13, columns[0].count);
		for (int j = 0; j < 13; j++)
			assertEquals(j == 12 ? 1 : 0, columns[0].cards[j].faceUp);
		for (int i = 1; i < 5; i++)
			assertEquals(1, columns[i].count);
		assertEquals(34, rows[0].count);
		assertEquals(1, rows[2].count);
		Table.tap(game, rows[0].position.x + 5, rows[0].position.y + 5);
		assertEquals(33, rows[0].count);
		assertEquals(1, rows[1].count);

		int base = rows[2].top().rank, suit = rows[2].top().suit;
		Table.lay(columns[0], new Piece[] { Table.card(0, 0), Table.card((base + 9) % 13, 1), Table.card((base + 8) % 13, 0) });
		columns[0].cards[0].faceUp = columns[0].cards[1].faceUp = 0;
		Table.lay(columns[1], new Piece[] { Table.card((base + 5) % 13, 0) });
		Table.lay(columns[2], new Piece[] { Table.card((base + 4) % 13, 1) });
		Table.lay(columns[3], new Piece[] { Table.card((base + 4) % 13, 2) });
		Table.lay(columns[4], new Piece[] { Table.card((base + 6) % 13, 3) });
		Table.lay(rows[1], new Piece[] { Table.card((base + 1) % 13, suit) });
		Table.rebase(game);

		Table.drag(game, columns[3], columns[1]);
		assertEquals(1, columns[1].count);
		Table.drag(game, columns[2], columns[1]);
		assertEquals(2, columns[1].count);
		assertEquals((base + 8) % 13, Table.top(columns[2]).rank);
		assertEquals(2, columns[0].count);
		assertEquals(1, Table.top(columns[0]).faceUp);
		Table.drag(game, columns[1], 0, columns[4].position.x + 5, columns[4].position.y + 5);
		assertEquals(3, columns[4].count);
		assertEquals((base + 9) % 13, Table.top(columns[1]).rank);

		Table.drag(game, columns[3], rows[3]);
		assertEquals(0, rows[3].count);
		game.pointerPressed(rows[1].position.x + 5, rows[1].position.y + 5);
		game.pointerReleased(rows[2].position.x + 5, rows[2].position.y + 5);
		assertEquals(2, rows[2].count);
		game.update(40);
		assertEquals(15, game.getScore());
		assertEquals(3, game.getMoves());

		game.undo();
		game.update(40);
		assertEquals(1, Table.rails(game)[2].count);
		assertEquals(1, Table.rails(game)[1].count);
		assertEquals(10, game.getScore());
		assertEquals(2, game.getMoves());
		columns = Table.columns(game);
		Table.lay(columns[3], new Piece[] { Table.card(base, (suit + 1) % 4) });
		Table.drag(game, columns[3], Table.rails(game)[3]);
		assertEquals(1, Table.rails(game)[3].count);
	}

	@Test
	public void foundationsFromAnAceEndWithKingsAndWin() throws Exception {
		GameField game = deal();
		for (int tries = 0; Table.rails(game)[2].top().rank != 0 && tries < 500; tries++)
			game = deal();
		Column[] columns = Table.columns(game);
		Rail[] rows = Table.rails(game);
		for (int suit = 0; suit < 4; suit++) {
			Piece[] foundation = new Piece[suit == 3 ? 12 : 13];
			for (int rank = 0; rank < foundation.length; rank++)
				foundation[rank] = Table.card(rank, suit);
			Table.lay(rows[2 + suit], foundation);
		}
		Table.lay(columns[1], new Piece[] { Table.card(12, 3) });
		Table.lay(columns[2], new Piece[] { Table.card(0, 1) });
		Table.lay(columns[3], new Piece[] { Table.card(12, 0) });
		Table.drag(game, columns[3], columns[2]);
		assertEquals(2, columns[2].count);
		Table.drag(game, columns[1], rows[5]);
		assertTrue(game.isFinished());
		game.finish();
		assertFalse(game.isFinished());
		game.restart();
		assertFalse(game.isFinished());
		assertEquals(0, game.getScore());
		assertEquals(13, Table.columns(game)[0].count);
	}
}
