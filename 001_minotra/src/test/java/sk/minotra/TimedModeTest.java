/*
 * In mode 1, a lit key pressed out of order still scores 3, and an unlit key changes nothing. The
 * test then polls the twelve keys every 10 ms for up to about 5 s; at most 7 may be lit at once,
 * and it waits until one is in state 2. Finally it waits for the clock label to fall from t60 into
 * the t5 range.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Player;

/** Mode 1, any lit key scores, and lit keys expire once more than 6 are lit. */
public class TimedModeTest {
	@Test
	public void anyLitKeyScoresAndKeysExpire() throws Exception {
		Player.start();
		Player.toMainMenu(false);
		BorderItem game = Player.play(1);
		int first = Player.waitLit(game, -1, -1);
		int later = Player.waitLit(game, first, -1);
		Player.key(Player.KEYS[later]);
		assertEquals("3", Player.text(game, 5));
		int unlit = 0;
		while (Player.keyState(game, unlit) == 1)
			unlit++;
		Player.key(Player.KEYS[unlit]);
		assertEquals("an unlit key neither scores nor costs", "3", Player.text(game, 5));
		boolean expired = false;
		for (int t = 0; t < 500 && !expired; t++) {
			int lit = 0;
			for (int i = 0; i < 12; i++) {
				lit += Player.keyState(game, i) == 1 ? 1 : 0;
				expired |= Player.keyState(game, i) == 2;
			}
			assertTrue(lit <= 7);
			Thread.sleep(10);
		}
		assertTrue(expired);
		// Up to 200 more rounds of 10 ms for the label to start with t5.
		for (int t = 0; t < 200 && !Player.text(game, 6).startsWith("t5"); t++)
			Thread.sleep(10);
		assertTrue("the 60 s clock counts down", Player.text(game, 6).startsWith("t5"));
	}
}
