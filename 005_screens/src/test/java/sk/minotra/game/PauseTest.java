/*
 * Goes through each pause-menu item in one session after answering yes to sound, checking that the
 * clock stands still while paused and runs again after resume.
 */
package sk.minotra.game;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.Game;
import sk.minotra.GameSettings;
import sk.minotra.screens.MainScreen;

/** The pause menu during play (resume, help, sound) and the quit confirmation. */
public class PauseTest {
	@Test
	public void pauseResumeHelpSoundAndQuit() throws Exception {
		Game.toMenu(Game.YES);
		GameBoard board = Game.play();
		Game.key(Game.BACK);
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PAUSE);
		assertTrue(board.paused);
		int timeLeft = board.timeLeft;
		Thread.sleep(200);
		assertEquals(timeLeft, board.timeLeft);
		Game.paint();

		Game.key(Game.SELECT); // resume
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PLAY);
		assertFalse(board.paused);
		Game.waitUntil("the round running", () -> board.timeLeft < timeLeft);

		// The second item of the pause menu opens its help.
		Game.key(Game.BACK);
		Game.key(Game.DOWN);
		Game.key(Game.SELECT);
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PAUSE_HELP);
		Game.paint();
		Game.key(Game.BACK);
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PAUSE);
		// One step down from help is sound, which was turned on at the prompt.
		Game.key(Game.DOWN);
		Game.key(Game.SELECT);
		assertFalse(GameSettings.soundEnabled);

		Game.key(Game.BACK);
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_QUIT);
		Game.paint();
		// BACK cancels the quit question and returns to the pause menu; a second BACK followed by
		// YES ends the round in the main menu.
		Game.key(Game.BACK);
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PAUSE);
		Game.key(Game.BACK);
		Game.key(Game.YES);
		Game.waitState(MainScreen.STATE_MENU, MainScreen.SUBSTATE_MENU_MAIN);
		assertFalse(board.paused);
	}
}
