/*
 * Loses a mode-0 game at score 0, types a name on the name-entry screen (0x2BD) and finds it as
 * the own entry in the last row of the fastclick0 table. Two more zero scores are then added
 * straight into that table. After that, a second zero score no longer qualifies, and losing again
 * leads back to the main menu.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.NumberField;
import sk.minotra.gui.Player;
import sk.minotra.highscore.HighscoreTable;
import sk.minotra.pow.ui.ItemListScreen;

/** The score popup, name entry for a qualifying score, then that mode's table;
 *  a score that does not qualify goes back to the main menu. */
public class GameOverTest {
	/**
	 * Three presses of '0' end the game at 0, which the popup (7) shows; FIRE closes the popup and
	 * the caller waits for whatever follows.
	 */
	private static BorderItem loseAll() throws Exception {
		BorderItem game = Player.play(0);
		for (int i = 0; i < 3; i++)
			Player.key('0');
		BorderItem result = Player.waitTop(7);
		assertEquals("SCORE:", Player.text(result, 8));
		assertEquals("0", Player.text(result, 9));
		Player.key(Canvas.FIRE_KEY);
		return game;
	}

	@Test
	public void nameEntryThenTable() throws Exception {
		Player.start();
		Player.toMainMenu(false);
		loseAll();
		NumberField name = (NumberField) Player.waitTop(0x2BD).getChild(0x2BF);
		// Multi-tap: '2','2' gives b, and each different key starts a new letter (d, g, j, m, p,
		// t, w, d, g). That fills the 10 characters, so the final '5','5' are refused.
		int[] keys = { '2', '2', '3', '4', '5', '6', '7', '8', '9', '3', '4', '5', '5' };
		for (int i = 0; i < keys.length; i++)
			Player.key(keys[i]);
		assertEquals("multi-tap, at most 10 characters; a refused key cycles none", "bdgjmptwdg", name.getText());
		Player.key(Canvas.RIGHT_SOFT_KEY);
		ItemListScreen scores = (ItemListScreen) Player.waitTop(501);
		assertEquals(0, scores.getSelectedIndex());
		HighscoreTable table = scores.getSelectedItem();
		assertEquals("fastclick0", table.getGameId());
		assertEquals("bdgjmptwdg", table.getEntry(9).name);
		assertTrue(table.getEntry(9).own);

		table.addScore("two", 0);
		table.addScore("three", 0);
		Player.key(Canvas.LEFT_SOFT_KEY);
		loseAll();
		Player.waitTop(20000);
	}
}
