/*
 * Checks the round's rules by calling update directly with chosen deltas, each test holding the
 * canvas lock through all of its steps. Before each test the screen is forced back to play,
 * because update does nothing in other substates and earlier tests end rounds. The orbs, the gem
 * and the spike are set to 0, 180 and 90 degrees, so nothing is in reach at the start.
 */
package sk.minotra.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.Game;
import sk.minotra.GameSettings;
import sk.minotra.screens.MainScreen;

/** The round's rules, on the board of a started game; the frame loop waits while a test holds the canvas. */
public class GameBoardTest {
	private static GameBoard board;

	@BeforeClass
	public static void startRound() throws Exception {
		Game.toMenu(Game.BACK);
		board = Game.play();
	}

	@Before
	public void freshRound() {
		synchronized (Game.canvas) {
			Game.screen.setState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PLAY);
			board.reset();
			board.angle = 0;
			board.gemAngle = 180;
			board.spikeAngle = 90;
		}
	}

	@Test
	public void orbsTurnOneStepPerStepTimeBothWays() {
		synchronized (Game.canvas) {
			board.direction = -2;
			// Three steps down from 0 give 358, 356 and 354.
			board.update(GameBoard.STEP_TIME * 3);
			assertEquals(354, board.angle);
			board.direction = 2;
			// Half a step only banks 10 ms; the second half completes the step and turns the orbs
			// to 356.
			board.update(GameBoard.STEP_TIME / 2);
			assertEquals(354, board.angle);
			board.update(GameBoard.STEP_TIME / 2);
			assertEquals(356, board.angle);
			board.direction = 0;
			board.update(GameBoard.STEP_TIME * 5);
			assertEquals(356, board.angle);
			// Time counts even with direction 0: 3 + 1 + 5 steps take 180 ms off the full time.
			assertEquals(GameBoard.FIRST_TIME - GameBoard.STEP_TIME * 9, board.timeLeft);
		}
	}

	@Test
	public void gemScoresMovesAndLeavesLessTime() {
		synchronized (Game.canvas) {
			// A gem at 10 degrees is at REACH after one step of 2; the new limit of 5800 is set
			// before the frame's 20 ms are taken off.
			board.gemAngle = GameBoard.REACH + 2;
			board.direction = 2;
			board.update(GameBoard.STEP_TIME);
			assertEquals(1, board.getScore());
			assertFalse(board.gameOver);
			int limit = GameBoard.FIRST_TIME - GameBoard.TIME_STEP;
			assertEquals(limit, board.timeLimit);
			assertEquals(limit - GameBoard.STEP_TIME, board.timeLeft);
			assertTrue(GameBoard.distance(board.gemAngle, board.angle) >= 60);
			assertTrue(GameBoard.distance(board.spikeAngle, board.angle) >= 30);
			assertTrue(GameBoard.distance(board.spikeAngle, board.gemAngle) >= 30);

			// At the floor, 3000 - 200 is clamped back to 3000.
			board.timeLimit = GameBoard.MIN_TIME;
			board.gemAngle = board.angle + GameBoard.REACH + 2;
			board.spikeAngle = board.angle + 180;
			board.update(GameBoard.STEP_TIME);
			assertEquals(2, board.getScore());
			assertEquals(GameBoard.MIN_TIME, board.timeLimit);
		}
	}

	@Test
	public void spikeEndsTheRound() {
		synchronized (Game.canvas) {
			// The spike at 350 is touched on the first step, at 358, and the loop stops on
			// gameOver before the two remaining steps.
			board.spikeAngle = 358 - GameBoard.REACH;
			board.direction = -2;
			board.update(GameBoard.STEP_TIME * 3);
			assertTrue(board.gameOver);
			assertEquals(0, board.direction);
			assertEquals(358, board.angle);
			assertEquals(MainScreen.SUBSTATE_GAME_OVER, Game.screen.subState);
			// Once the round is over, update only runs the screen's animations, so the angle stays
			// at 358.
			board.direction = -2;
			board.update(GameBoard.STEP_TIME);
			assertEquals(358, board.angle);
		}
	}

	@Test
	public void timeRunningOutEndsTheRound() {
		synchronized (Game.canvas) {
			board.timeLeft = 30;
			board.update(20);
			assertFalse(board.gameOver);
			board.update(10);
			assertTrue(board.gameOver);
			assertEquals(MainScreen.SUBSTATE_GAME_OVER, Game.screen.subState);
		}
	}

	@Test
	public void anEqualScoreIsNoRecord() {
		synchronized (Game.canvas) {
			GameSettings.highScore = 5;
			board.score = 5;
			// A timeLeft of 0 with a delta of 1 ends the round at once; the equal score fails the
			// strict greater-than.
			board.timeLeft = 0;
			board.update(1);
			assertFalse(board.messageVisible);
			assertEquals(5, GameSettings.highScore);
		}
	}

	@Test
	public void pausedRoundStandsStill() {
		synchronized (Game.canvas) {
			board.direction = 2;
			board.paused = true;
			board.update(100);
			assertEquals(0, board.angle);
			assertEquals(GameBoard.FIRST_TIME, board.timeLeft);
		}
	}

	@Test
	public void resetStartsAFreshRound() {
		synchronized (Game.canvas) {
			GameSettings.highScore = 0;
			board.score = 3;
			board.direction = 2;
			board.timeLimit = GameBoard.MIN_TIME;
			board.timeLeft = 0;
			// Score 3 over a high score of 0 ends the round as a record, setting every flag that
			// reset must clear.
			board.update(1);
			board.paused = true;
			board.reset();
			assertEquals(0, board.getScore());
			assertEquals(0, board.direction);
			assertFalse(board.paused || board.gameOver || board.messageVisible);
			assertEquals(GameBoard.FIRST_TIME, board.timeLeft);
			assertTrue(GameBoard.distance(board.gemAngle, board.angle) >= 60);
		}
	}
}
