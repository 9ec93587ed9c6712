/*
 * Calls the MIDlet's pauseApp and startApp directly. In the main menu the music stops and resumes.
 * In a game, where the music is off, pausing returns to the main menu and resuming starts the
 * music there.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.Canvas;
import sk.minotra.gui.Player;

/** Pausing from the host stops the music and leaves a running game. */
public class PauseTest {
	@Test
	public void pauseStopsMusicAndLeavesTheGame() throws Exception {
		Player.start();
		Player.toMainMenu(true);
		assertTrue(Player.musicPlaying());
		FastClick.instance.pauseApp();
		assertFalse(Player.musicPlaying());
		FastClick.instance.startApp();
		assertTrue(Player.musicPlaying());

		Player.key(Canvas.FIRE_KEY);
		Player.waitTop(15);
		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(201);
		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(10000);
		assertFalse(Player.musicPlaying());
		FastClick.instance.pauseApp();
		Player.waitTop(20000);
		FastClick.instance.startApp();
		assertTrue(Player.musicPlaying());
	}
}
