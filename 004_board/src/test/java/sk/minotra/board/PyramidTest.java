/*
 * Plays Pyramid on a Solitaire through the Table helpers. Slots 0 to 27 are the pyramid. Rail 0 is
 * the stock, rail 1 the marker tapped to draw, rail 2 the waste and rail 3 the discards. Ranks are
 * 0-based, so a pair makes 13 when the ranks sum to 11.
 */
package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.Test;

/** Pyramid (Solitaire): the deal, pairs of 13 and lone kings, the stock, undo and the win. */
public class PyramidTest extends Table {
	@Test
	public void pairsOfThirteenAndKingsLeaveTheTable() throws Exception {
		Solitaire game = deal(new Solitaire());
		Column[] slots = columns(game);
		Rail[] stacks = rails(game);
		// One card per slot; only the bottom row, slots 21 to 27, is active.
		for (int i = 0; i < 28; i++) {
			assertEquals(1, slots[i].count);
			assertEquals(i >= 21, slots[i].active);
		}
		assertEquals(24, stacks[0].count);
		game.undo();
		assertEquals(1, game.getUndoCount());

		lay(slots[21], new Piece[] { card(5, 0) });
		lay(slots[22], new Piece[] { card(6, 1) });
		lay(slots[23], new Piece[] { card(4, 0) });
		lay(slots[24], new Piece[] { card(8, 1) });
		lay(slots[25], new Piece[] { card(12, 2) });
		lay(slots[26], new Piece[] { card(2, 3) });
		lay(slots[15], new Piece[] { card(7, 2) });
		lay(stacks[0], new Piece[] { card(9, 2) });
		rebase(game);

		// Ranks 4 and 7 sum to 11, but slot 15 is covered, so nothing leaves.
		drag(game, slots[23], 0, slots[15].position);
		assertEquals(1, slots[15].count);
		// 4 + 8 = 12, so the pair is refused.
		drag(game, slots[23], 0, slots[24].position);
		assertEquals(1, slots[23].count);
		assertEquals(1, slots[24].count);
		// 5 + 6 = 11: both cards go to the discards, and slot 15 becomes active.
		drag(game, slots[21], 0, slots[22].position);
		assertEquals(0, slots[21].count);
		assertEquals(0, slots[22].count);
		assertTrue(slots[15].active);
		assertEquals(2, stacks[3].count);
		// A king leaves alone.
		tap(game, slots[25].position);
		assertEquals(0, slots[25].count);
		assertEquals(3, stacks[3].count);

		// The stock's rank 9 pairs with slot 26's rank 2.
		move(game, stacks[0].position, slots[26].position);
		assertEquals(0, slots[26].count);
		assertEquals(5, stacks[3].count);
		PileLink[] links = (PileLink[]) get(game, PileLink[].class);
		assertEquals(2, links[2].index);
		assertEquals(1, links[0].leftChild);
		game.update(40);
		assertEquals(10, game.getScore());
		assertEquals(3, game.getMoves());

		// Each undo takes back one removal; after three, the laid-out start returns.
		game.undo();
		slots = columns(game);
		assertEquals(1, slots[26].count);
		assertEquals(1, rails(game)[0].count);
		assertEquals(3, rails(game)[3].count);
		assertEquals(5, game.getScore());
		game.undo();
		game.undo();
		slots = columns(game);
		assertEquals(1, slots[21].count);
		assertFalse(slots[15].active);
		assertEquals(0, game.getScore());
		assertEquals(1, game.getUndoCount());
	}

	@Test
	public void theMarkerDealsTheStockAndTheLastPairWins() throws Exception {
		Solitaire game = deal(new Solitaire());
		Column[] slots = columns(game);
		Rail[] stacks = rails(game);
		lay(stacks[0], new Piece[] { card(12, 0), card(3, 1) });
		Rail marker = stacks[1];
		// The first tap draws the rank 3 to the waste; the second draws the king, which goes
		// straight to the discards.
		tap(game, marker.position);
		tap(game, marker.position);
		assertEquals(0, stacks[0].count);
		assertEquals(1, stacks[2].count);
		assertEquals(12, stacks[3].top().rank);
		// On an empty stock, the tap returns the waste.
		tap(game, marker.position);
		assertEquals(1, stacks[0].count);
		assertEquals(0, stacks[2].count);

		for (int i = 1; i < 28; i++)
			slots[i].clear();
		lay(slots[0], new Piece[] { card(8, 2) });
		slots[0].active = true;
		Piece[] discarded = new Piece[50];
		for (int i = 0; i < 50; i++)
			discarded[i] = card(i % 13, i / 13);
		lay(stacks[3], discarded);
		// The discards hold 50 cards; the stock's rank 3 and slot 0's rank 8 make the last pair.
		move(game, stacks[0].position, slots[0].position);
		playAgain(game);
		assertEquals(1, columns(game)[0].count);
		assertEquals(24, rails(game)[0].count);
	}

	@Test
	public void fireOnTheMarkerDealsTheStock() throws Exception {
		Solitaire game = deal(new Solitaire());
		// Right, then fire on the marker, draws one card.
		keys(game, "65");
		assertEquals(23, rails(game)[0].count);
	}
}
