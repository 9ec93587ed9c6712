/*
 * Registers dad with the password right through a separate HighscoreClient, then builds an own
 * score named dad and submits it with the password wrong. After screen 13, the failure dialog (16)
 * shows Login failed. as its first line. Its child 10 leads back to the same login dialog.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Player;
import sk.minotra.gui.StringItem;
import sk.minotra.highscore.HighscoreClient;
import sk.minotra.highscore.ScoreEntry;
import sk.minotra.pow.ui.ItemListScreen;

/** A known user with a wrong password gets the login failure text, nothing is sent,
 *  and OK goes back to the login dialog. */
public class WrongPasswordTest {
	@Test
	public void aWrongPasswordSendsNothing() throws Exception {
		Player.startOnline();
		assertTrue(new HighscoreClient().signIn("dad", "right"));
		// Multi-tap '3','2','3' spells dad.
		ItemListScreen scores = Player.scoreAs(new int[] { '3', '2', '3' });
		ScoreEntry entry = Player.focused(scores);
		assertEquals("dad", entry.name);

		Player.key(Canvas.RIGHT_SOFT_KEY);
		BorderItem login = Player.waitTop(5);
		Player.tap(login.getChild(9));
		Player.tapKeys(new String[] { "w", "r", "o", "n", "g", "OK" });
		Player.tap(login.getChild(10));
		Player.waitTop(13);
		BorderItem failure = Player.waitTop(16);
		CompositeItem lines = (CompositeItem) failure.getChild(17);
		assertEquals("Login failed.", ((StringItem) lines.getFirstItem().getData()).getText().trim());

		// The entry keeps serverId -1 and null info, as it had before the attempt.
		assertEquals(-1, entry.serverId);
		assertEquals(null, entry.info);
		// An empty fetchTable reply for fastclick0, mode 0 shows that the server holds no score.
		assertEquals("nothing was sent", "", new HighscoreClient().fetchTable("fastclick0", 0, 10, new java.util.Vector()));
		Player.tap(failure.getChild(10));
		assertSame(login, Player.waitTop(5));
	}
}
