package sk.minotra;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import sk.minotra.game.GameScreen;
import sk.minotra.gui.Rect;

/** The missions screen shows the current mission's state; a completed one's bonus is claimed. */
public class MissionsTest {
	private static final int BAR = 0x0056a3, BOX = 0x3050a0;

	@Test
	public void claimACompletedMission() throws Exception {
		GameRun.start();
		final GameScreen game = GameRun.game();
		GameRun.press(GameRun.DOWN);
		GameRun.press(GameRun.FIRE);
		assertEquals(2, GameRun.state());
		Rect bar = (Rect) GameRun.get(game, "progressOuter");
		Rect box = (Rect) GameRun.get(game, "progressBoxRect");

		// mission 1 (score 100) not reached yet: its progress bar, and nothing to claim
		assertEquals(BAR, GameRun.rgb(GameRun.paint(), bar.x, bar.y));
		GameRun.press(GameRun.FIRE);
		assertEquals(0, GameRun.get(game, "missionIndex"));

		GameRun.set(game, "highScore", new Integer(150)); // as after a game of 150 points
		Image done = GameRun.paint();
		assertEquals("the collect box", BOX, GameRun.rgb(done, box.getCenterX() - 30, box.getCenterY() - 30));

		GameRun.press(GameRun.FIRE);
		assertEquals(1, GameRun.get(game, "missionIndex"));
		GameRun.waitFor("the bonus counted into progress", () -> !(Boolean) GameRun.get(game, "missionCounting"));
		assertEquals("bonus 20 = 20 %", 20, GameRun.get(game, "progress"));
		SaveManager.progress = SaveManager.missionIndex = 0;
		SaveManager.load(StoreManager.saveCallback); // read back from the record store
		assertEquals("saved", 20, SaveManager.progress);
		assertEquals(1, SaveManager.missionIndex);
		// mission 2 (score 200) is next and not reached
		assertEquals(BAR, GameRun.rgb(GameRun.paint(), bar.x, bar.y));

		// every ball owned: a claimed bonus no longer counts toward a next ball
		for (int i = 0; i < 35; i++)
			((Vector) GameRun.get(game, "unlockedBalls")).setElementAt(new Integer(1), i);
		GameRun.set(game, "nextBall", new Integer(-1));
		GameRun.set(game, "progress", new Integer(90));
		GameRun.set(game, "highScore", new Integer(250));
		GameRun.press(GameRun.FIRE);
		assertEquals(2, GameRun.get(game, "missionIndex"));
		GameRun.waitFor("the claim done", () -> !(Boolean) GameRun.get(game, "missionCounting"));
		assertEquals(90, GameRun.get(game, "progress"));
	}
}
