/*
 * Walks the main menu from top to bottom in one session, answering yes to the sound prompt so the
 * sound item has something to turn off; each step expects the cursor to stay where the previous
 * step left it.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.screens.MainScreen;

/** The main menu with help, sound, about and exit. */
public class MenuTest {
	@Test
	public void helpSoundAboutAndExit() throws Exception {
		Game.toMenu(Game.YES);
		assertTrue(GameSettings.soundEnabled);
		Game.paint();

		Game.key(Game.DOWN);
		Game.key(Game.SELECT);
		Game.waitState(MainScreen.STATE_MENU, MainScreen.SUBSTATE_MENU_HELP);
		Game.paint();
		// Pressed without a release, so the held key keeps scrolling the help until the offset
		// moves.
		Game.press(Game.DOWN);
		Game.waitUntil("the help scrolled", () -> ((Integer) Game.get(Game.screen, "scrollOffset")).intValue() > 0);
		Game.release(Game.DOWN);
		Game.key(Game.BACK);
		Game.waitState(MainScreen.STATE_MENU, MainScreen.SUBSTATE_MENU_MAIN);

		Game.key(Game.DOWN);
		Game.key(Game.SELECT);
		assertFalse(GameSettings.soundEnabled);
		Game.paint();

		Game.key(Game.DOWN);
		Game.key(Game.SELECT);
		Game.waitState(MainScreen.STATE_MENU, MainScreen.SUBSTATE_MENU_ABOUT);
		String[] lines = (String[]) Game.get(Game.screen, "optionsItems");
		assertEquals("CIRCLES", lines[0]);
		assertEquals("Version 1.0.0", lines[1]);
		Game.paint();
		Game.key(Game.BACK);

		// BACK on the main menu asks about exiting; BACK on that question returns to the main
		// menu, and YES closes the MIDlet.
		Game.key(Game.BACK);
		Game.waitState(MainScreen.STATE_MENU, MainScreen.SUBSTATE_MENU_EXIT);
		Game.paint();
		Game.key(Game.BACK);
		Game.waitState(MainScreen.STATE_MENU, MainScreen.SUBSTATE_MENU_MAIN);
		assertSame(AppLauncher.instance, MIDletBridge.getCurrentMIDlet());
		Game.key(Game.BACK);
		Game.key(Game.YES);
		Game.waitUntil("the game closed", () -> MIDletBridge.getCurrentMIDlet() != AppLauncher.instance);
	}
}
