package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Pyramid (Solitaire): the deal, pairs of 13 and lone kings, the stock, undo and the win. */
public class PyramidTest {
	@BeforeClass
	public static void table() throws Exception {
		Table.setUp();
	}

	private static Solitaire deal() {
		Solitaire game = new Solitaire();
		game.init();
		game.start();
		return game;
	}

	private static void drop(Scene game, Column from, Column to) {
		Table.drag(game, from, 0, to.position.x + 5, to.position.y + 5);
	}

	@Test
	public void pairsOfThirteenAndKingsLeaveTheTable() throws Exception {
		Solitaire game = deal();
		Column[] slots = Table.columns(game);
		Rail[] stacks = Table.rails(game);
		for (int i = 0; i < 28; i++) {
			assertEquals(1, slots[i].count);
			assertEquals(i >= 21, slots[i].active);
		}
		assertEquals(24, stacks[0].count);
		game.undo();
		assertEquals(1, game.getUndoCount());

		Table.lay(slots[21], new Piece[] { Table.card(5, 0) });
		Table.lay(slots[22], new Piece[] { Table.card(6, 1) });
		Table.lay(slots[23], new Piece[] { Table.card(4, 0) });
		Table.lay(slots[24], new Piece[] { Table.card(8, 1) });
		Table.lay(slots[25], new Piece[] { Table.card(12, 2) });
		Table.lay(slots[26], new Piece[] { Table.card(2, 3) });
		Table.lay(slots[15], new Piece[] { Table.card(7, 2) });
		Table.lay(stacks[0], new Piece[] { Table.card(9, 2) });
		Table.rebase(game);

		drop(game, slots[23], slots[15]);
		assertEquals(1, slots[15].count);
		drop(game, slots[23], slots[24]);
		assertEquals(1, slots[23].count);
		assertEquals(1, slots[24].count);
		drop(game, slots[21], slots[22]);
		assertEquals(0, slots[21].count);
		assertEquals(0, slots[22].count);
		assertTrue(slots[15].active);
		assertEquals(2, stacks[3].count);
		Table.tap(game, slots[25].position.x + 5, slots[25].position.y + 5);
		assertEquals(0, slots[25].count);
		assertEquals(3, stacks[3].count);

		game.pointerPressed(stacks[0].position.x + 5, stacks[0].position.y + 5);
		game.pointerReleased(slots[26].position.x + 5, slots[26].position.y + 5);
		assertEquals(0, slots[26].count);
		assertEquals(5, stacks[3].count);
		PileLink[] links = (PileLink[]) Table.get(game, PileLink[].class);
		assertEquals(2, links[2].index);
		assertEquals(1, links[0].leftChild);
		game.update(40);
		assertEquals(10, game.getScore());
		assertEquals(3, game.getMoves());

		game.undo();
		slots = Table.columns(game);
		assertEquals(1, slots[26].count);
		assertEquals(1, Table.rails(game)[0].count);
		assertEquals(3, Table.rails(game)[3].count);
		assertEquals(5, game.getScore());
		game.undo();
		game.undo();
		slots = Table.columns(game);
		assertEquals(1, slots[21].count);
		assertFalse(slots[15].active);
		assertEquals(0, game.getScore());
		assertEquals(1, game.getUndoCount());
	}

	@Test
	public void theMarkerDealsTheStockAndTheLastPairWins() throws Exception {
		Solitaire game = deal();
		Column[] slots = Table.columns(game);
		Rail[] stacks = Table.rails(game);
		Table.lay(stacks[0], new Piece[] { Table.card(12, 0), Table.card(3, 1) });
		Rail marker = stacks[1];
		Table.tap(game, marker.position.x + 5, marker.position.y + 5);
		Table.tap(game, marker.position.x + 5, marker.position.y + 5);
		assertEquals(0, stacks[0].count);
		assertEquals(1, stacks[2].count);
		assertEquals(12, stacks[3].top().rank);
		Table.tap(game, marker.position.x + 5, marker.position.y + 5);
		assertEquals(1, stacks[0].count);
		assertEquals(0, stacks[2].count);

		for (int i = 1; i < 28; i++)
			slots[i].clear();
		Table.lay(slots[0], new Piece[] { Table.card(8, 2) });
		slots[0].active = true;
		Piece[] discarded = new Piece[50];
		for (int i = 0; i < 50; i++)
			discarded[i] = Table.card(i % 13, i / 13);
		Table.lay(stacks[3], discarded);
		game.pointerPressed(stacks[0].position.x + 5, stacks[0].position.y + 5);
		game.pointerReleased(slots[0].position.x + 5, slots[0].position.y + 5);
		assertTrue(game.isFinished());
		game.finish();
		assertFalse(game.isFinished());
		game.restart();
		assertEquals(28, Table.columns(game).length);
		assertEquals(1, Table.columns(game)[0].count);
		assertEquals(24, Table.rails(game)[0].count);
		assertEquals(0, game.getScore());
	}
}
