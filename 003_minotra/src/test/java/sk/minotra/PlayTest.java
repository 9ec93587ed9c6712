package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import a.a.a.h;
import sk.minotra.game.GameScreen;

/** A tap makes the ball hop, it falls back, wraps at the screen edge, bounces off the
 *  board, and a basket scores and sends the hoop to the other side. */
public class PlayTest {
	@Test
	public void hopWrapBounceAndScore() throws Exception {
		GameRun.start();
		final GameScreen game = GameRun.play();
		assertEquals(1, GameRun.state());
		final h ball = GameRun.ball();
		// the ground body's top, less the ball's radius
		final int ground = ((h) GameRun.get(game, "ground")).e().j() - (GameCanvasView.screenHeight / 8 + 2) / 2
				- (Integer) GameRun.get(game, "ballRadius");
		GameRun.waitFor("the ball on the ground", () -> ball.e().j() == ground);

		// a tap: the ball hops up, then gravity brings it back down
		GameRun.canvas().pointerPressed(10, 100);
		GameRun.waitFor("the ball up", () -> ball.e().j() < ground - 30);
		GameRun.waitFor("the ball down again", () -> ball.e().j() == ground);

		// leaving the screen on the left, it comes in on the right
		GameRun.place(3, ground, -30, 0);
		GameRun.waitFor("the ball on the right", () -> ball.e().i() > GameCanvasView.screenWidth - 20);

		// thrown at the board from the middle of the screen, it bounces back
		boolean right = (Boolean) GameRun.get(game, "hoopOnRight");
		final int side = right ? -1 : 1;
		h board = GameRun.hoop(2);
		GameRun.place(board.e().i() + side * 30, board.e().j() - 20, -side * 80, 0);
		GameRun.waitFor("the bounce", () -> ball.f().a * side > 0);
		assertTrue(Math.abs(ball.e().i() - board.e().i()) < 30);

		// a basket: one point, and the hoop moves to the other side
		GameRun.shoot(0, 40, null);
		assertEquals(1, GameRun.get(game, "score"));
		assertEquals(!right, GameRun.get(game, "hoopOnRight"));
		GameRun.waitFor("the new hoop", GameRun::hoopStands);
		assertEquals(!right, GameRun.hoop(2).e().i() > GameCanvasView.screenWidth / 2);
	}
}
