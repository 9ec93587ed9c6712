package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import sk.minotra.b.EffectPool;
import sk.minotra.game.GameScreen;
import sk.minotra.gui.Rect;

/** A round's points fill the progress, the next ball is collected with its celebration,
 *  and the collection shows it owned. */
public class UnlockTest {
	private static final int BALL = 0xe07020;

	@Test
	public void collectTheNextBall() throws Exception {
		GameRun.start();
		final GameScreen game = GameRun.game();
		GameRun.set(game, "progress", new Integer(99)); // as after earlier rounds
		GameRun.play();
		for (int i = 0; i < 4; i++)
			GameRun.shoot(0, 40, null); // four swishes: 1 + 2 + 3 + 4 points
		GameRun.set(game, "timeLeft", new Long(0));
		GameRun.waitFor("the end of the round", () -> (Boolean) GameRun.get(game, "gameOver"));
		assertEquals(10, GameRun.get(game, "score"));

		// 10 points are 1 %: the progress is full, the ball can be collected
		GameRun.waitFor("the ball ready", () -> (Boolean) GameRun.get(game, "newBallReady"));
		assertEquals(100, GameRun.get(game, "progress"));
		int won = (Integer) GameRun.get(game, "nextBall");
		GameRun.press(GameRun.FIRE);
		assertEquals(1, ((Vector) GameRun.get(game, "unlockedBalls")).elementAt(won));
		assertEquals(0, GameRun.get(game, "progress"));
		assertTrue(won != (Integer) GameRun.get(game, "nextBall"));
		// the celebration: sparks around the new ball, which is shown in the middle
		GameRun.waitFor("sparks", () -> ((EffectPool) GameRun.get(game, "effects")).getCount() > 0);
		Rect shown = (Rect) GameRun.get(game, "newBallRect");
		assertEquals(BALL, GameRun.rgb(GameRun.paint(), shown.getCenterX(), shown.getCenterY()));
		GameRun.waitFor("the end of the celebration", () -> !(Boolean) GameRun.get(game, "newBallShown"));

		// in the collection, the new ball can be chosen
		GameRun.press(GameRun.LEFT_SOFT);
		GameRun.press(GameRun.DOWN);
		GameRun.press(GameRun.DOWN);
		GameRun.press(GameRun.FIRE);
		assertEquals(3, GameRun.state());
		for (int i = 0; i < won; i++)
			GameRun.press(GameRun.RIGHT);
		Rect cell = ((Rect[]) GameRun.get(game, "ballRects"))[won];
		assertEquals(BALL, GameRun.rgb(GameRun.paint(), cell.getCenterX(), cell.getCenterY()));
		GameRun.press(GameRun.FIRE);
		assertEquals(won, GameRun.get(game, "selectedBall"));
	}
}
