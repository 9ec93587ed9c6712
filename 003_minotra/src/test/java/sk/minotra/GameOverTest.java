package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import sk.minotra.game.GameScreen;
import sk.minotra.gui.Rect;

/** The end of a round shows the score and the progress toward the next ball and keeps the
 *  high score; then a replay, or back to the menu. */
public class GameOverTest {
	private static final int DIGITS = 0xffffff, RING_BOX = 0x3050a0;

	@Test
	public void gameOverThenReplayOrMenu() throws Exception {
		GameRun.start();
		final GameScreen game = GameRun.play();
		GameRun.shoot(0, 40, null);
		GameRun.shoot(0, 40, null); // two swishes: 1 + 2 points
		GameRun.set(game, "timeLeft", new Long(0));
		GameRun.waitFor("the end of the round", () -> (Boolean) GameRun.get(game, "gameOver"));
		assertEquals(3, GameRun.get(game, "highScore"));
		assertEquals("saved", 3, SaveManager.highScore);

		// the score in big digits above the box of the next ball's progress
		Rect score = (Rect) GameRun.get(game, "scoreRect"), next = (Rect) GameRun.get(game, "newBallRect");
		Image shown = GameRun.paint();
		assertEquals(DIGITS, GameRun.rgb(shown, GameCanvasView.screenWidth / 2, score.y - 4));
		assertEquals(RING_BOX, GameRun.rgb(shown, next.x + 2, next.y + 2));

		// replay: a new round from nothing
		GameRun.press(GameRun.RIGHT_SOFT);
		assertEquals(1, GameRun.state());
		assertEquals(0, GameRun.get(game, "score"));
		assertFalse((Boolean) GameRun.get(game, "gameOver"));

		// that round over too, back to the menu; the high score stays the best one
		GameRun.shoot(0, 40, null);
		GameRun.set(game, "timeLeft", new Long(0));
		GameRun.waitFor("the end of the round", () -> (Boolean) GameRun.get(game, "gameOver"));
		GameRun.press(GameRun.LEFT_SOFT);
		assertEquals(0, GameRun.state());
		assertEquals(3, GameRun.get(game, "highScore"));
		assertEquals(3, SaveManager.highScore);
	}
}
