/*
 * Drives the start screens and a Klondike board with key events only, after planting three known
 * cards in the first columns.
 */
package sk.minotra;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import sk.minotra.board.Piece;
import sk.minotra.board.Scene;
import sk.minotra.game.Lang;
import sk.minotra.solitaire.Column;

/** Keys alone: the arrows and fire on the focused screens, then the board's cursor (Klondike) picks
 *  a card up and drops it on an illegal column (refused) and on a legal one (accepted). */
public class KeypadTest {
	@Test
	public void focusedScreensAndBoard() throws Exception {
		Game.start();
		Game.tap(120, 160);
		Game.waitState(1);
		// DOWN then FIRE picks German, the button after English.
		press(new int[] { Canvas.DOWN, Canvas.FIRE });
		Game.waitState(2);
		assertEquals("SPRACHE WÄHLEN", Lang.chooseLanguage);
		// DOWN, UP, DOWN ends on the second button, which answers sound off.
		press(new int[] { Canvas.DOWN, Canvas.UP, Canvas.DOWN, Canvas.FIRE });
		Game.waitState(3);
		assertFalse(Settings.soundOn);
		press(new int[] { Canvas.FIRE });
		Game.waitState(4);

		Scene game = (Scene) Game.get(Game.screen("gameScreen"), "game");
		Column[] columns = (Column[]) Game.get(game, Column[].class);
		// The cards are swapped in while holding the canvas's lock object, so this edit does not
		// interleave with the canvas's own work under that lock.
		synchronized (Game.get(Game.canvas, "lock")) {
			int[] ranks = { 5, 4, 8 };
			for (int i = 0; i < 3; i++) {
				columns[i].count = 0;
				// Each of the first three columns keeps only one card, of rank 5, 4 or 8: the
				// rank-4 card fits on rank 5 but not on rank 8.
				columns[i].add(new Piece(i, ranks[i], 1 - i % 2, 1 - i % 2, i, 1, 0, 0));
			}
		}
		// The cursor picks up column 1's card and tries column 2, which refuses it, so both
		// columns keep one card.
		press(new int[] { Canvas.DOWN, Canvas.RIGHT, Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE });
		assertEquals(1, columns[1].count);
		assertEquals(1, columns[2].count);
		Game.paint();
		press(new int[] { Canvas.LEFT, Canvas.FIRE, Canvas.LEFT, Canvas.FIRE });
		assertEquals(0, columns[1].count);
		assertEquals(4, columns[0].cards[1].rank);
	}

	private static void press(int[] actions) throws InterruptedException {
		for (int i = 0; i < actions.length; i++) {
			// keyPressed takes a device key code, so each game action is mapped with getKeyCode.
			int code = Game.canvas.getKeyCode(actions[i]);
			Game.canvas.keyPressed(code);
			Game.canvas.keyReleased(code);
			Thread.sleep(50);
		}
	}
}
