package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.Test;

/** Yukon (GameBoard) and Russian (SolitaireBoard), the Yukon deal built down in alternate colours or by
 *  suit: the deal, groups moved from any face-up card, the moves' rules, undo and the win. */
public class YukonTest extends Table {
	/** Checks the deal; lays out a table, builds 8 of spades on a red or on a black 9 as the variant
	 *  allows (black if sameSuit), fills a space with a king, and takes the moves back; then wins. */
	private static void play(Scene game, boolean sameSuit) throws Exception {
		Column[] columns = columns(game);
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
		assertEquals(1, columns(game)[0].count);

		columns = columns(game);
		Rail[] foundations = rails(game);
		lay(columns[0], new Piece[] { card(7, 0) });
		lay(columns[1], new Piece[] { card(4, 3), card(8, 0), card(2, 2), card(12, 1) });
		columns[1].cards[0].faceUp = 0;
		lay(columns[2], new Piece[] { card(9, sameSuit ? 0 : 1) });
		lay(columns[3], new Piece[] { card(8, 2) });
		lay(columns[4], new Piece[] { card(8, sameSuit ? 0 : 1) });
		lay(columns[5], new Piece[] { card(0, 2) });
		lay(columns[6], new Piece[] { card(1, 1) });
		rebase(game);

		drag(game, columns[1], 1, columns[2].position);
		assertEquals(4, columns[2].count);
		assertEquals(1, columns[1].count);
		assertEquals(1, columns[1].cards[0].faceUp);
		drag(game, columns[0], columns[3]);
		assertEquals(1, columns[0].count);
		drag(game, columns[0], columns[4]);
		assertEquals(0, columns[0].count);
		drag(game, columns[3], columns[0]);
		assertEquals(0, columns[0].count);
		drag(game, columns[2], columns[0]);
		assertEquals(1, columns[0].count);

		drag(game, columns[5], foundations[0]);
		drag(game, columns[6], foundations[0]);
		drag(game, columns[6], foundations[1]);
		assertEquals(1, foundations[0].count);
		assertEquals(0, foundations[1].count);
		game.update(40);
		assertEquals(20, game.getScore());
		assertEquals(4, game.getMoves());

		game.undo();
		game.update(40);
		assertEquals(15, game.getScore());
		assertEquals(3, game.getMoves());
		assertEquals(0, rails(game)[0].count);
		assertEquals(1, columns(game)[5].count);
		game.undo();
		game.undo();
		game.undo();
		assertEquals(1, game.getUndoCount());
		assertEquals(0, columns(game)[1].cards[0].faceUp);

		columns = columns(game);
		foundations = rails(game);
		for (int suit = 0; suit < 4; suit++)
			lay(foundations[suit], run(suit, 0, suit == 3 ? 11 : 12));
		lay(columns[0], new Piece[] { card(12, 3) });
		drag(game, columns[0], foundations[3]);
		playAgain(game);
		assertEquals(11, columns(game)[6].count);
	}

	@Test
	public void yukon() throws Exception {
		play(deal(new GameBoard()), false);
	}

	@Test
	public void russian() throws Exception {
		play(deal(new SolitaireBoard()), true);
	}

	@Test
	public void keysMoveAGroupFromInsideAColumn() throws Exception {
		for (int i = 0; i < 2; i++) {
			Scene game = deal(i == 0 ? (Scene) new GameBoard() : new SolitaireBoard());
			Column[] columns = columns(game);
			lay(columns[1], new Piece[] { card(8, 0), card(2, 2) });
			lay(columns[2], new Piece[] { card(9, i == 0 ? 1 : 0) });
			keys(game, "862565");
			assertEquals(3, columns[2].count);
		}
	}
}
