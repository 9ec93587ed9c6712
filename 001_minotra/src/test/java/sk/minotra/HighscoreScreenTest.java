/*
 * Opens the high-score screen from main-menu entry 8 and moves between the tables of modes 0 and 1
 * by tapping the PageNavigator's items and by the '4' and '6' keys, while '8' moves the focus
 * within a table. After a page slide it waits so that the old ListView can leave the screen.
 * Finally it empties the first table by reading a zero-length stream into it, then reopens the
 * screen to find an empty list.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Player;
import sk.minotra.pow.ui.ItemListScreen;
import sk.minotra.pow.ui.PageNavigator;

/** The high-score screen pages between both modes' tables and returns to the menu. */
public class HighscoreScreenTest {
	@Test
	public void pagesBetweenTheTables() throws Exception {
		Player.start();
		Player.toMainMenu(false);
		Player.focus((CompositeItem) Player.top().getChild(2), 8);
		Player.key(sk.minotra.gui.Canvas.FIRE_KEY);
		ItemListScreen scores = (ItemListScreen) Player.waitTop(501);
		assertEquals("fastclick0", scores.getSelectedItem().getGameId());
		assertEquals("Player", scores.getSelectedItem().getEntry(0).name);
		Player.key('8');
		assertSame("the keys move in the list", scores.getSelectedItem().getEntry(1), Player.focused(scores));
		// The navigator is found by type among the screen's items; its item 1 pages forward and
		// item 0 pages back.
		PageNavigator pages = null;
		for (int i = 0; i < scores.getItems().size(); i++)
			if (scores.getItems().elementAt(i) instanceof PageNavigator)
				pages = (PageNavigator) scores.getItems().elementAt(i);
		Player.tap((sk.minotra.gui.Item) pages.getItems().elementAt(1));
		assertEquals("fastclick1", scores.getSelectedItem().getGameId());
		Player.tap((sk.minotra.gui.Item) pages.getItems().elementAt(0));
		assertEquals(0, scores.getSelectedIndex());
		// Half a second lets the page slide finish; after that, exactly one ListView must remain
		// among the items.
		Thread.sleep(500);
		assertEquals("the list that slid out is gone", 1, countLists(scores));
		Player.key('4');
		Player.key('4');
		Player.key('6');
		assertEquals("keys page from the list", 1, scores.getSelectedIndex());
		Player.key('4');
		sk.minotra.highscore.HighscoreTable first = scores.getSelectedItem();
		Player.key(sk.minotra.gui.Canvas.LEFT_SOFT_KEY);
		Player.waitTop(20000);

		// a stored table without entries opens as an empty list
		first.readFrom(new java.io.DataInputStream(new java.io.ByteArrayInputStream(new byte[0])));
		Player.focus((CompositeItem) Player.top().getChild(2), 8);
		Player.key(sk.minotra.gui.Canvas.FIRE_KEY);
		assertEquals(0, ((ItemListScreen) Player.waitTop(501)).getSelectedItem().getCount());
	}

	private static int countLists(CompositeItem screen) {
		int n = 0;
		for (int i = 0; i < screen.getItems().size(); i++)
			n += screen.getItems().elementAt(i) instanceof sk.minotra.gui.ListView ? 1 : 0;
		return n;
	}
}
