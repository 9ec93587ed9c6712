package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The host pauses and resumes the game; quit from the main menu ends the MIDlet. */
public class PauseQuitTest {
	@Test
	public void pauseResumeThenQuit() throws Exception {
		final GameCanvasView canvas = GameRun.start();
		GameRun.press(GameRun.FIRE); // play
		assertEquals(1, GameRun.state());

		// an incoming call: the host shows its own screen and pauses the MIDlet
		Display.getDisplay(X.instance).setCurrent(new Form("call"));
		MIDletBridge.getMIDletAccess(X.instance).pauseApp();
		GameRun.waitFor("the pause overlay", () -> GameRun.state() == 5);
		MIDletBridge.getMIDletAccess(X.instance).startApp();
		GameRun.waitFor("the canvas again", () -> Display.getDisplay(X.instance).getCurrent() == canvas);
		assertEquals("still paused", 5, GameRun.state());
		GameRun.press(GameRun.RIGHT_SOFT);
		assertEquals("resumed", 1, GameRun.state());

		// pause, leave the game, then quit from the menu
		GameRun.press(GameRun.RIGHT_SOFT);
		GameRun.press(GameRun.LEFT_SOFT);
		GameRun.press(GameRun.LEFT_SOFT);
		assertEquals(0, GameRun.state());
		GameRun.press(GameRun.RIGHT_SOFT);
		assertEquals("quit question", 6, GameRun.state());
		assertNotNull(MIDletBridge.getMIDletContext(X.instance));
		GameRun.press(GameRun.LEFT_SOFT);
		GameRun.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(X.instance) == null);
	}
}
