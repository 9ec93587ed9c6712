package sk.minotra;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** X starts the canvas, the splash screen loads everything and hands over to the main menu. */
public class StartTest {
	@Test
	public void splashThenMainMenu() throws Exception {
		GameRun.start();
		// start() saw the splash screen first, then the game screen that replaced it
		assertEquals("main menu", 0, GameRun.state());
		assertEquals(1, ((Vector) GameRun.get(GameCanvasView.class, null, "screens")).size());

		// the menu shows the chosen ball (ball 0, owned from the first run) in the middle
		Image menu = GameRun.paint();
		assertEquals(0xe07020, GameRun.rgb(menu, GameCanvasView.screenWidth / 2, GameCanvasView.screenHeight / 2));

		// a canvas hidden and shown again before its first paint, with no screen on it yet
		GameCanvasView early = new GameCanvasView();
		early.hideNotify();
		early.showNotify();
	}
}
