package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.NumberField;
import sk.minotra.gui.Player;
import sk.minotra.highscore.ScoreEntry;
import sk.minotra.pow.ui.ItemListScreen;

/** An own score not sent yet is submitted for a new user: the login dialog registers
 *  the name, logs in and sends the score; the entry then shows as submitted, with its server rank
 *  after a sync. */
public class SubmitScoreTest {
	@Test
	public void aNewUserIsRegisteredAndTheScoreSent() throws Exception {
		Player.startOnline();
		ItemListScreen scores = Player.scoreAs(new int[] { '2', '2', '6', '6', '6', '2', '2' });
		ScoreEntry entry = Player.focused(scores);
		assertEquals("bob", entry.name);
		assertEquals(-1, entry.serverId);
		assertEquals("Submit", scores.getRightItem().getData());

		Player.key(Canvas.RIGHT_SOFT_KEY);
		BorderItem login = Player.waitTop(5);
		assertEquals("bob", ((NumberField) login.getChild(8)).getText());
		Player.tap(login.getChild(9));
		Player.tapKeys(new String[] { "p", "w", "OK" });
		Player.tap(login.getChild(10));
		Player.waitTop(13);
		Player.waitTop(501);

		assertEquals(1, entry.serverId);
		assertEquals("pw", entry.info);
		assertEquals("Sync", scores.getRightItem().getData());
		assertEquals("the user is registered", 0, new sk.minotra.highscore.HighscoreClient().login("bob", "pw"));

		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(13);
		Player.waitTop(501);
		entry = scores.getSelectedItem().getEntry(0);
		assertEquals("bob", entry.name);
		assertTrue(entry.own);
		assertEquals(1, entry.serverId);
		assertEquals("the server's rank", 1, entry.rank);
	}
}
