package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import a.a.a.h;
import sk.minotra.game.GameScreen;
import sk.minotra.gui.Rect;

/** Pause by touch: the pause button stops the ball and the clock; resume, or quit to the menu
 *  after a confirmation that can be declined. */
public class PlayPauseTest {
	@Test
	public void pauseResumeAndQuitByTouch() throws Exception {
		GameRun.start();
		final GameScreen game = GameRun.play();
		GameRun.shoot(0, 40, null); // the clock runs from the first basket
		Rect home = (Rect) GameRun.get(game, "leftButtonRect"), pause = (Rect) GameRun.get(game, "rightButtonRect");
		final h ball = GameRun.ball();
		GameRun.place(GameCanvasView.screenWidth / 2, 40, 0, 0);

		tap(pause);
		assertEquals(5, GameRun.state());
		Thread.sleep(100);
		int y = ball.e().j();
		Object clock = GameRun.get(game, "timeLeft");
		Thread.sleep(300);
		assertEquals("the ball stands still", y, ball.e().j());
		assertEquals("so does the clock", clock, GameRun.get(game, "timeLeft"));

		tap(pause); // resume
		assertEquals(1, GameRun.state());
		GameRun.waitFor("the ball falling again", () -> ball.e().j() > 60);

		tap(pause);
		tap(home);
		assertTrue((Boolean) GameRun.get(game, "confirmExit"));
		tap(pause); // no: still paused
		assertFalse((Boolean) GameRun.get(game, "confirmExit"));
		assertEquals(5, GameRun.state());
		tap(home);
		tap(home); // yes
		assertEquals(0, GameRun.state());
	}

	private static void tap(Rect button) throws Exception {
		GameRun.canvas().pointerPressed(button.getCenterX(), button.getCenterY());
		GameRun.canvas().pointerReleased(button.getCenterX(), button.getCenterY());
		Thread.sleep(50);
	}
}
