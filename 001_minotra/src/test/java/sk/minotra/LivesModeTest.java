/*
 * Waits for two keys to light and presses them out of order. Pressing the second first costs a
 * life (l3 to l2) and adds no score; then the first and the second each add 3 points. An unlit key
 * pressed twice takes the last two lives, and the score popup shows the final 6.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Player;

/** Mode 0, keys hit in the order they lit, a wrong key costs a life, no life left ends it. */
public class LivesModeTest {
	@Test
	public void orderLivesAndScore() throws Exception {
		Player.start();
		Player.toMainMenu(false);
		BorderItem game = Player.play(0);
		assertEquals("l3", Player.text(game, 6));
		int first = Player.waitLit(game, -1, -1);
		int second = Player.waitLit(game, first, -1);
		Player.key(Player.KEYS[second]);
		assertEquals("l2", Player.text(game, 6));
		assertEquals("0", Player.text(game, 5));
		Player.key(Player.KEYS[first]);
		assertEquals("3", Player.text(game, 5));
		assertEquals(3, Player.keyState(game, first));
		Player.key(Player.KEYS[second]);
		assertEquals("6", Player.text(game, 5));
		assertEquals("l2", Player.text(game, 6));
		// State 1 is what waitLit treats as lit, so the first key not in that state is used as the
		// wrong press.
		int unlit = 0;
		while (Player.keyState(game, unlit) == 1)
			unlit++;
		Player.key(Player.KEYS[unlit]);
		Player.key(Player.KEYS[unlit]);
		assertEquals("l0", Player.text(game, 6));
		BorderItem result = Player.waitTop(7);
		assertEquals("6", Player.text(result, 9));
	}
}
