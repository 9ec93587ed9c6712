/*
 * Drives the running game by key presses to check the settings screen reached from the main menu
 * with the left soft key. It covers three things: cycling the language, scrolling the help and the
 * about text built from JAD properties. The game starts once for the class. After each test, right
 * soft is pressed until state 0 returns, so every test begins on the main menu. GameRun.get reads
 * the game's fields by name.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.gui.Rect;
import sk.minotra.resource.StringTable;
import sk.minotra.text.TextWrapper;

/** Settings from the main menu (left soft key): language, help, about. */
public class SettingsTest {
	@BeforeClass
	public static void start() throws Exception {
		GameRun.start();
	}

	/** Back closes help or about, then the settings. */
	@After
	public void backToMenu() throws Exception {
		// Two presses at most: one closes help or about, one closes the settings; the assert then
		// fails on any screen that needs more.
		for (int i = 0; i < 2 && GameRun.state() != 0; i++)
			GameRun.press(GameRun.RIGHT_SOFT);
		assertEquals(0, GameRun.state());
	}

	private static String text(int id) throws Exception {
		// A null target reads the field named texts on the GameScreen class itself; each entry is
		// a string by id.
		return ((String[]) GameRun.get(sk.minotra.game.GameScreen.class, null, "texts"))[id];
	}

	@Test
	public void languageArrowsChangeTheTexts() throws Exception {
		GameRun.press(GameRun.LEFT_SOFT);
		assertEquals(4, GameRun.state());
		GameRun.press(GameRun.UP); // from help to the right arrow
		HashSet headers = new HashSet();
		// Six presses of fire step the language index from 1 through 5 and back to 0, so each of
		// the six languages is shown once and checked against string 14 of its own table.
		for (int i = 1; i <= 6; i++) {
			GameRun.press(GameRun.FIRE);
			assertEquals(i % 6, GameRun.get(GameRun.game(), "language"));
			String lang = ResourceLoader.languages[i % 6];
			assertEquals(new StringTable(X.instance, "/lang/" + lang + "/m.csr").getString(14), text(14));
			headers.add(text(14));
		}
		// Six distinct headers prove that every language change really swapped the loaded texts.
		assertEquals("six languages, six settings headers", 6, headers.size());
	}

	@Test
	public void helpScrolls() throws Exception {
		GameRun.press(GameRun.LEFT_SOFT);
		GameRun.press(GameRun.FIRE); // the cursor starts on help
		assertTrue((Boolean) GameRun.get(GameRun.game(), "helpOpen"));
		Rect text = (Rect) GameRun.get(GameRun.game(), "helpTextRect");
		Rect view = (Rect) GameRun.get(GameRun.game(), "helpViewRect");
		assertTrue("help is taller than its view", text.height > view.height);
		// Help opens at its top; a hundred down presses are taken as enough to reach its end.
		assertEquals(view.y, text.y);
		for (int i = 0; i < 100; i++)
			GameRun.press(GameRun.DOWN);
		assertEquals("scrolled to the end", view.getBottom(), text.getBottom());
		// One step back up leaves the text's bottom below the view's bottom again.
		GameRun.press(GameRun.UP);
		assertTrue(text.getBottom() > view.getBottom());
	}

	@Test
	public void aboutShowsNameAndVersionFromTheJad() throws Exception {
		GameRun.press(GameRun.LEFT_SOFT);
		GameRun.press(GameRun.DOWN);
		GameRun.press(GameRun.FIRE);
		assertTrue((Boolean) GameRun.get(GameRun.game(), "aboutOpen"));
		TextWrapper lines = (TextWrapper) GameRun.get(GameRun.get(GameRun.game(), "aboutText"), "lines");
		// The first wrapped line is the upper-cased MIDlet name, the second the version.
		assertEquals(GameRun.jadProperty("MIDlet-Name").toUpperCase(), lines.getLine(0));
		assertEquals(GameRun.jadProperty("MIDlet-Version"), lines.getLine(1));
	}
}
