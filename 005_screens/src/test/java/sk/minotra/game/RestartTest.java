package sk.minotra.game;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.Game;
import sk.minotra.GameSettings;
import sk.minotra.screens.MainScreen;

/** The high score and the sound setting are stored, and a restart reads them back. */
public class RestartTest {
	@Test
	public void highScoreAndSoundSurviveRestart() throws Exception {
		Game.toMenu(Game.YES);
		Game.key(Game.DOWN);
		Game.key(Game.DOWN);
		Game.key(Game.SELECT); // sound off
		Game.key(Game.UP);
		Game.key(Game.UP);
		GameBoard board = Game.play();
		synchronized (Game.canvas) {
			board.gemAngle = board.angle - 20;
			board.spikeAngle = board.angle + 90;
		}
		Game.press('4');
		Game.waitUntil("the gem caught", () -> board.getScore() == 1);
		Game.release('4');
		synchronized (Game.canvas) {
			board.timeLeft = 1;
		}
		Game.waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_GAME_OVER);

		synchronized (Game.canvas) {
			// what a fresh start of the program would hold before it loads the settings
			GameSettings.highScore = 0;
			GameSettings.soundEnabled = true;
			Game.screen.resetToStart();
		}
		assertEquals(1, GameSettings.highScore);
		assertFalse(GameSettings.soundEnabled);
		Game.waitState(MainScreen.STATE_INTRO, MainScreen.SUBSTATE_LOGO);
	}
}
