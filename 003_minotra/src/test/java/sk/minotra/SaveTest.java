package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import sk.minotra.game.GameScreen;

/** Progress, high score, missions and the collection go to RMS and come back after a restart. */
public class SaveTest {
	@Test
	public void progressComesBackAfterARestart() throws Exception {
		GameRun.start();
		final GameScreen game = GameRun.game();
		((Vector) GameRun.get(game, "unlockedBalls")).setElementAt(new Integer(1), 5); // as if won
		GameRun.press(GameRun.DOWN);
		GameRun.press(GameRun.DOWN);
		GameRun.press(GameRun.FIRE);
		for (int i = 0; i < 5; i++)
			GameRun.press(GameRun.RIGHT);
		GameRun.press(GameRun.FIRE); // ball 5 chosen
		GameRun.press(GameRun.RIGHT_SOFT);
		GameRun.set(game, "highScore", new Integer(120)); // as after a game of 120 points
		GameRun.press(GameRun.DOWN);
		GameRun.press(GameRun.FIRE);
		GameRun.press(GameRun.FIRE); // the bonus of mission 1 claimed, which saves
		GameRun.waitFor("the bonus counted", () -> !(Boolean) GameRun.get(game, "missionCounting"));
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("dataArcadeMode.conf"));

		// restart: nothing of the game's state is left in memory but the record store
		SaveManager.balls.removeAllElements();
		SaveManager.progress = SaveManager.selectedBall = SaveManager.nextBall = SaveManager.highScore = SaveManager.missionIndex = 0;
		StoreManager.saveCallback.setData(null);
		GameScreen restarted = new GameScreen(GameRun.canvas(), 0);

		for (String name : new String[] { "progress", "selectedBall", "nextBall", "highScore", "missionIndex",
				"unlockedBalls" })
			assertEquals(name, GameRun.get(game, name), GameRun.get(restarted, name));
		assertEquals(5, GameRun.get(restarted, "selectedBall"));
		assertEquals(120, GameRun.get(restarted, "highScore"));
		assertEquals(20, GameRun.get(restarted, "progress"));
	}
}
