/*
 * Resizing the canvas to 320x240 puts the rotate hint (90003) on top, and it holds back keys, so
 * FIRE leaves it there; back at 240x320 the main menu returns.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.Canvas;
import sk.minotra.gui.Player;

/** The rotate hint while the screen is landscape. */
public class RotateTest {
	@Test
	public void hintWhileLandscape() throws Exception {
		Player.start();
		Player.toMainMenu(false);
		Player.resize(320, 240);
		assertEquals(90003, Player.top().getId());
		assertEquals(320, Canvas.width);
		Player.key(Canvas.FIRE_KEY);
		assertEquals("keys do not reach the menu under the hint", 90003, Player.top().getId());
		Player.resize(240, 320);
		assertEquals(20000, Player.top().getId());
	}
}
