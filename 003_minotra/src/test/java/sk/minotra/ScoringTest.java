package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.game.GameScreen;

/** The combo and its points, the swish, high-shot and buzzer-beater bonuses, and the shot
 *  clock that starts with the first basket and ends the round when it runs out. */
public class ScoringTest {
	private GameScreen game;
	private String[] texts;

	@Test
	public void combosBonusesAndTheClock() throws Exception {
		GameRun.start();
		game = GameRun.play();
		texts = (String[]) GameRun.get(GameScreen.class, null, "texts");
		Thread.sleep(300);
		assertEquals("no clock before the first basket", 0L, GameRun.get(game, "timeLeft"));

		// clean, from low: a swish, the combo grows to 2 and the basket scores 1
		GameRun.shoot(0, 40, null);
		assertBasket(1, 2, texts[8], true);
		Thread.sleep(300);
		long left = (Long) GameRun.get(game, "timeLeft");
		assertTrue("the clock runs: " + left, left < 6000 && left > 4000);

		// clean, from more than 1.3 board heights over the rim: a high shot, combo 3 scores 2
		GameRun.shoot(0, 100, null);
		assertBasket(3, 3, texts[9], true);

		// the rim touched: the combo is back to 1, and so are the points; no bonus, no shake
		int outside = (Boolean) GameRun.get(game, "hoopOnRight") ? -8 : 8;
		GameRun.shoot(outside, 40, null);
		assertBasket(4, 1, null, false);

		// the clock runs out while the ball falls in: a buzzer beater, and the clock starts again
		GameRun.shoot(0, 40, new Long(1));
		assertBasket(5, 2, texts[11], true);
		assertFalse((Boolean) GameRun.get(game, "timeUp"));
		assertTrue((Long) GameRun.get(game, "timeLeft") > 4000);

		// time up with the ball down: the round is over
		GameRun.set(game, "timeLeft", new Long(0));
		GameRun.waitFor("the end of the round", () -> (Boolean) GameRun.get(game, "gameOver"));
		assertEquals(5, GameRun.get(game, "score"));
	}

	private void assertBasket(int score, int combo, String message, boolean shake) throws Exception {
		assertEquals("score", score, GameRun.get(game, "score"));
		assertEquals("combo", combo, GameRun.get(game, "combo"));
		assertEquals(message, GameRun.get(game, "message"));
		assertEquals("the hoop shakes", shake, GameRun.get(game, "shaking"));
	}
}
