/*
 * Opens main-menu entries 7, 9 and 10 and reads each dialog's words back through text; open moves
 * the menu focus to the entry and fires, then expects dialog 201 on top. The exit dialog is first
 * refused with the right soft key, which goes back to the main menu. It is then reopened and
 * confirmed with the left soft key, after which MicroEmulator holds no context for the MIDlet.
 */
package sk.minotra;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.ListBox;
import sk.minotra.gui.Player;

/** The help text, the GamePortal text and the exit confirmation. */
public class DialogTest {
	/**
	 * Joins the values of the ListBox with id 0xCA, each followed by a space, so a single word
	 * comes back with a trailing space.
	 */
	private static String text(BorderItem dialog) {
		ListBox box = (ListBox) dialog.getChild(0xCA);
		Vector words = box.getItems();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < words.size(); i++) {
			KeyHandlerItem word = (KeyHandlerItem) words.elementAt(i);
			assertTrue("laid out inside the dialog", dialog.getBounds().contains(word.getBounds().x, word.getBounds().y));
			text.append(word.getValue()).append(' ');
		}
		return text.toString();
	}

	private static BorderItem open(int entry) throws Exception {
		Player.focus((ListBox) Player.waitTop(20000).getChild(2), entry);
		Player.key(Canvas.FIRE_KEY);
		return Player.waitTop(201);
	}

	@Test
	public void helpPortalAndExit() throws Exception {
		Player.start();
		Player.toMainMenu(false);
		assertTrue(text(open(7)).startsWith("KEYS LIGHT UP"));
		Player.key(Canvas.LEFT_SOFT_KEY);
		assertTrue(text(open(9)).indexOf("GAMEPORTAL") >= 0);
		Player.key(Canvas.LEFT_SOFT_KEY);
		assertEquals("EXIT THE GAME? ", text(open(10)));
		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(20000);
		open(10);
		Player.key(Canvas.LEFT_SOFT_KEY);
		assertNull("the MIDlet ended", MIDletBridge.getMIDletContext(FastClick.instance));
	}
}
