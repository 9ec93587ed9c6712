package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.game.GameScreen;
import sk.minotra.gui.Rect;

/** The ball collection: browsing, locked balls shown locked, choosing an owned ball, kept on quit. */
public class CollectionTest {
	private static final int BALL = 0xe07020, LOCK = 0x909090;

	@Test
	public void browseAndChooseAnOwnedBall() throws Exception {
		GameCanvasView canvas = GameRun.start();
		GameScreen game = GameRun.game();
		GameRun.press(GameRun.DOWN);
		GameRun.press(GameRun.DOWN);
		GameRun.press(GameRun.FIRE);
		assertEquals(3, GameRun.state());
		Rect[] cells = (Rect[]) GameRun.get(game, "ballRects");

		// a first run owns one ball; the others are drawn with the lock over them
		Image shown = GameRun.paint();
		assertEquals(BALL, GameRun.rgb(shown, cells[0].getCenterX(), cells[0].getCenterY()));
		assertEquals(LOCK, GameRun.rgb(shown, cells[1].getCenterX(), cells[1].getCenterY()));

		GameRun.press(GameRun.RIGHT);
		assertEquals(1, GameRun.get(game, "cursor"));
		GameRun.press(GameRun.FIRE);
		assertEquals("a locked ball can't be chosen", 0, GameRun.get(game, "selectedBall"));

		((Vector) GameRun.get(game, "unlockedBalls")).setElementAt(new Integer(1), 1);
		shown = GameRun.paint();
		assertEquals(BALL, GameRun.rgb(shown, cells[1].getCenterX(), cells[1].getCenterY()));
		GameRun.press(GameRun.FIRE);
		assertEquals(1, GameRun.get(game, "selectedBall"));

		// browsing down to the last ball scrolls the grid so it stays in view
		for (int i = 0; i < 20; i++)
			GameRun.press(GameRun.DOWN);
		assertEquals(34, GameRun.get(game, "cursor"));
		Rect view = (Rect) GameRun.get(game, "collectionViewRect");
		assertTrue(view.contains(cells[34].getCenterX(), cells[34].getCenterY()));

		GameRun.press(GameRun.RIGHT_SOFT);
		assertEquals(0, GameRun.state());

		// quit (yes) and start again: the chosen ball is read back from the record store
		GameRun.press(GameRun.RIGHT_SOFT);
		GameRun.press(GameRun.LEFT_SOFT);
		GameRun.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(X.instance) == null);
		SaveManager.selectedBall = 0;
		assertEquals(1, GameRun.get(new GameScreen(canvas, 0), "selectedBall"));
	}
}
