/*
 * Hides and shows the canvas twice during a game: the first overlay is dismissed and the menu
 * resumed, and the second overlay's exit closes the MIDlet.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.gui.Button;
import sk.minotra.solitaire.GameScreenManager;

/** After an interruption the pause overlay shows, with back and exit. */
public class PauseOverlayTest {
	@Test
	public void overlayBackAndExit() throws Exception {
		Game.toHub(false);
		Game.tap("variantScreen", "playButton");
		Game.waitState(4);
		Object table = Game.screen("gameScreen");

		canvasInterrupted();
		assertTrue(overlay());
		// The interruption also opens the in-game menu underneath the overlay.
		assertTrue(((Boolean) Game.get(table, "menuOpen")).booleanValue());
		Game.paint();
		// Back removes only the overlay; the menu stays open until resume is tapped.
		tapOverlay("backArea");
		assertFalse(overlay());
		Game.tap("gameScreen", "resumeButton");
		assertFalse(((Boolean) Game.get(table, "menuOpen")).booleanValue());
		assertEquals(4, Game.state());

		canvasInterrupted();
		assertTrue(overlay());
		tapOverlay("exitArea");
		// Exit is checked by waiting until the bridge no longer reports this MIDlet as current.
		Game.waitUntil("the game closed", () -> MIDletBridge.getCurrentMIDlet() != X.instance);
	}

	/** The host covers the game (a call, another application) and later shows it again. */
	private static void canvasInterrupted() {
		Game.canvas.hideNotify();
		Game.canvas.showNotify();
	}

	private static boolean overlay() {
		return ((Boolean) Game.get(GameScreenManager.class, "overlayShown")).booleanValue();
	}

	private static void tapOverlay(String button) throws InterruptedException {
		// The overlay's buttons live on the canvas's current screen object, not on the manager's
		// screens.
		Button b = (Button) Game.get(Game.get(Game.canvas, "screen"), button);
		Game.tap(b.position.x, b.position.y);
	}
}
