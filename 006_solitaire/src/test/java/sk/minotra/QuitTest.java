package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The quit question; no goes back to the hub, yes ends the MIDlet. */
public class QuitTest {
	@Test
	public void noThenYes() throws Exception {
		Game.toHub(false);
		Game.tap("variantScreen", "quitButton");
		Game.waitState(7);
		Game.paint();
		Game.tap("quitScreen", "noButton");
		Game.waitState(3);
		assertSame(X.instance, MIDletBridge.getCurrentMIDlet());

		Game.tap("variantScreen", "quitButton");
		Game.waitState(7);
		Game.tap("quitScreen", "yesButton");
		Game.waitUntil("the game closed", () -> MIDletBridge.getCurrentMIDlet() != X.instance);
	}
}
