package sk.minotra.game;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.Game;
import sk.minotra.screens.MainScreen;

/** The host hides the game during a round, which pauses it, and shows it again. */
public class InterruptTest {
	@Test
	public void hidingPausesAndShowingResumes() throws Exception {
		Game.toMenu(Game.YES);
		GameBoard board = Game.play();
		Game.press('6');
		Game.waitUntil("the orbs turning", () -> board.direction == 2);
		Game.hide();
		assertTrue(Game.canvas.isPaused());
		assertEquals(MainScreen.SUBSTATE_PAUSE, Game.screen.subState);
		assertEquals(0, board.direction);
		Game.show();
		assertFalse(Game.canvas.isPaused());
		// the round waits in the pause menu, though only the screen knows it is paused
		int angle = board.angle, timeLeft = board.timeLeft;
		Thread.sleep(200);
		assertEquals(angle, board.angle);
		assertEquals(timeLeft, board.timeLeft);
		Game.paint();

		Game.key(Game.SELECT);
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PLAY);
		Game.waitUntil("the round running again", () -> board.timeLeft < timeLeft);
	}
}
