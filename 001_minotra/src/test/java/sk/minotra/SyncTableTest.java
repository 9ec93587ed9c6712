/*
 * The first test has a second client, ann, put three scores on the score server. It syncs the
 * mode-0 table with the score screen's right soft key and checks both the table and the focus. It
 * then restarts the MIDlet and finds the same table again. The second test runs a JDK HttpServer
 * that announces a 10-byte body but sends it in two writes with a pause between them, to check
 * that ServerConnection.readResponse returns the whole body.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import sk.minotra.gui.Canvas;
import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Player;
import sk.minotra.highscore.HighscoreClient;
import sk.minotra.highscore.HighscoreTable;
import sk.minotra.highscore.ScoreEntry;
import sk.minotra.net.ServerConnection;
import sk.minotra.pow.ui.ItemListScreen;

/** The status key on an entry syncs that table with the server; the server's entries
 *  show with their ranks and are read back after a restart. */
public class SyncTableTest {
	private static ItemListScreen openScores() throws Exception {
		Player.focus((CompositeItem) Player.waitTop(20000).getChild(2), 8);
		Player.key(Canvas.FIRE_KEY);
		return (ItemListScreen) Player.waitTop(501);
	}

	/**
	 * Expects ann with 90, 80 and 70 at ranks 1 to 3, the reverse of the order in which the scores
	 * were submitted.
	 */
	private static void assertServerTable(HighscoreTable table) {
		assertEquals(3, table.getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("ann", table.getEntry(i).name);
			assertEquals(90 - 10 * i, table.getEntry(i).value);
			assertEquals(i + 1, table.getEntry(i).rank);
		}
	}

	@Test
	public void theServersTableIsShownAndKept() throws Exception {
		Player.startOnline();
		HighscoreClient other = new HighscoreClient();
		other.signIn("ann", "pw");
		other.login("ann", "pw");
		// Submits 70, 80 and 90 for fastclick0, mode 0.
		for (int i = 7; i <= 9; i++)
			other.submitScore("fastclick0", 0, new ScoreEntry(true, 0, "ann", null, 10 * i));

		ItemListScreen scores = openScores();
		assertEquals("Player", Player.focused(scores).name);
		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(13);
		Player.waitTop(501);
		assertServerTable(scores.getSelectedItem());
		assertEquals("the list shows the synced table", scores.getSelectedItem().getEntry(0), Player.focused(scores));

		Player.key(Canvas.LEFT_SOFT_KEY);
		Player.waitTop(20000);
		// Restarts the MIDlet in the same JVM; the synced table must then come back from the
		// stored record.
		FastClick.game = null;
		FastClick.instance.startApp();
		Player.attach();
		Player.toMainMenu(false);
		assertServerTable(openScores().getSelectedItem());
	}

	@Test
	public void aTableOfKnownLengthInTwoPacketsIsReadWhole() throws Exception {
		HttpServer server = HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The declared length 10 is the 8 bytes of the first write plus the 2 bytes of the
				// second.
				ex.sendResponseHeaders(200, 10);
				ex.getResponseBody().write("1,1,ann,".getBytes());
				ex.getResponseBody().flush();
				try {
					// The pause after flush lets the first part reach the client on its own before
					// the rest is written.
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				ex.getResponseBody().write("90".getBytes());
				ex.close();
			}
		});
		server.start();
		ServerConnection connection = new ServerConnection();
		connection.connect("http://localhost:" + server.getAddress().getPort() + "/api/gettable");
		assertEquals("1,1,ann,90", connection.readResponse());
		connection.disconnect();
		server.stop(0);
	}
}
