/*
 * Checks that the menu focus moves with the '6' key, with taps on the arrow items 0xC and 0xB and
 * with key code -3, which wraps from entry 4 to the last entry, 10. It also checks that the
 * focused entry lies inside the list. Each entry is then opened in turn and left again.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.Item;
import sk.minotra.gui.ListBox;
import sk.minotra.gui.Player;

/** The main menu's entries, reached by keys and arrow items, each opening its screen. */
public class MainMenuTest {
	@Test
	public void movesThroughEntriesAndOpensEach() throws Exception {
		Player.start();
		Player.toMainMenu(false);
		BorderItem menu = Player.top();
		ListBox list = (ListBox) menu.getChild(2);
		assertEquals(4, list.getFocused().getId());
		Player.key('6');
		assertEquals(6, list.getFocused().getId());
		Player.tap(menu.getChild(0xC));
		assertEquals(7, list.getFocused().getId());
		Player.tap(menu.getChild(0xB));
		Player.key(-3);
		assertEquals(4, list.getFocused().getId());
		Player.key(-3);
		assertEquals("wraps to the last entry", 10, list.getFocused().getId());
		Item shown = list.getFocused();
		assertTrue(list.getBounds().x <= shown.getBounds().x && shown.getBounds().getRight() <= list.getBounds().getRight());

		// Each pair is a menu entry and the id of the screen it opens; entries 7, 9 and 10 all
		// open a dialog with id 201.
		int[][] entries = { { 4, 15 }, { 6, 101 }, { 7, 201 }, { 8, 501 }, { 9, 201 }, { 10, 201 } };
		for (int i = 0; i < entries.length; i++) {
			list = (ListBox) Player.waitTop(20000).getChild(2);
			Player.focus(list, entries[i][0]);
			Player.key(Canvas.FIRE_KEY);
			BorderItem screen = Player.waitTop(entries[i][1]);
			// Screens with a left item are left with the left soft key. Entry 10 is the exception:
			// there left would end the MIDlet, so right is used.
			Player.key(screen.getLeftItem() != null && entries[i][0] != 10 ? Canvas.LEFT_SOFT_KEY : Canvas.RIGHT_SOFT_KEY);
		}
		Player.waitTop(20000);
	}
}
