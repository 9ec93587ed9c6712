/*
 * Plays two rounds through the real key path with sound off: the first catches a gem and sets a
 * record, and the second ends at once with no points and so no record message.
 */
package sk.minotra.game;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.Game;
import sk.minotra.GameSettings;
import sk.minotra.screens.MainScreen;

/** The controls hint, a round steered by the keys, the result counting up, play again and back. */
public class RoundTest {
	@Test
	public void controlsRoundGameOverAndAgain() throws Exception {
		Game.toMenu(Game.BACK);
		Game.key(Game.SELECT);
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_CONTROLS);
		Game.paint();
		Game.key(Game.SELECT);
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PLAY);
		GameBoard board = Game.board();
		synchronized (Game.canvas) {
			// A gem 30 degrees ahead comes within REACH after 11 steps of 2; the spike on the
			// opposite side is never near.
			board.gemAngle = board.angle + 30;
			board.spikeAngle = board.angle + 180;
		}
		Game.paint();
		// 6 turns the orbs clockwise onto the gem; the release stops them
		Game.press('6');
		Game.waitUntil("the gem caught", () -> board.getScore() == 1);
		assertEquals(2, board.direction);
		Game.release('6');
		assertEquals(0, board.direction);

		synchronized (Game.canvas) {
			// One millisecond left lets the next frame end the round.
			board.timeLeft = 1;
		}
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_GAME_OVER);
		assertTrue(board.gameOver);
		assertTrue(board.messageVisible);
		assertEquals(1, GameSettings.highScore);
		// SELECT during the count-up is ignored; the wait below watches the counters reach the
		// round's score and the high score.
		Game.key(Game.SELECT); // too early: the count-up runs
		assertEquals(MainScreen.SUBSTATE_GAME_OVER, Game.screen.subState);
		Game.waitUntil("points and high score counted", () -> Game.screen.pointsCounter > 2
				&& ((Integer) Game.get(Game.screen, "gamePoints")).intValue() == 1
				&& ((Integer) Game.get(Game.screen, "shownHighScore")).intValue() == 1);
		Game.paint();

		Game.key(Game.SELECT);
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PLAY);
		assertEquals(0, board.getScore());
		assertFalse(board.gameOver);
		synchronized (Game.canvas) {
			board.timeLeft = 1;
		}
		Game.waitUntil("the second round over", () -> Game.screen.pointsCounter > 2);
		// A score of 0 does not beat the stored 1, so no record message is shown.
		assertFalse(board.messageVisible);
		Game.key(Game.BACK);
		Game.waitState(MainScreen.STATE_MENU, MainScreen.SUBSTATE_MENU_MAIN);
	}
}
