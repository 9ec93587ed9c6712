package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Player;

/** The close item of a running game returns to the main menu. */
public class CloseGameTest {
	@Test
	public void closeItemLeavesTheGame() throws Exception {
		Player.start();
		Player.toMainMenu(true);
		BorderItem game = Player.play(0);
		assertFalse(Player.musicPlaying());
		Player.tap(game.getChild(3));
		Player.waitTop(20000);
		assertEquals(2, Player.canvas.getStack().size());
		assertTrue(Player.musicPlaying());
	}
}
