/*
 * Checks that TextLayout.wrapText and TextLayouter.layout keep the last line of plain text as
 * their last item, and that an unclosed bracket comes out as plain text within a five-second
 * timeout.
 */
package sk.minotra.resource;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.GameController;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Player;
import sk.minotra.gui.Rect;
import sk.minotra.gui.StringItem;
import sk.minotra.render.TextImageRenderer;

/** The dialogs' text layouts take plain text without tags and keep its last line. */
public class TextLayoutTest {
	@BeforeClass
	public static void start() throws Exception {
		// Player starts once, before any test builds a layout or reads a font.
		Player.start();
	}

	@Test
	public void wrapsPlainTextToTheLastCharacter() {
		// The newline splits "ab" from "c", and the last item must hold "c" with no character lost
		// at the end.
		Vector lines = new TextLayout().wrapText("ab\nc".toCharArray(), 200);
		assertEquals("c", ((StringItem) lines.lastElement()).getText());
	}

	@Test(timeout = 5000)
	public void anUnclosedBracketIsText() {
		Vector lines = new TextLayout().wrapText("a\n[b".toCharArray(), 200);
		assertEquals("[b", ((StringItem) lines.lastElement()).getText());
	}

	@Test
	public void laysOutPlainTextToTheLastCharacter() {
		TextImageRenderer words = new TextImageRenderer();
		words.setFont(GameController.menuFont);
		TextLayouter layouter = new TextLayouter();
		layouter.registerRenderer("r1", words);
		Vector items = layouter.layout("ab\nc", new Rect(0, 0, 200, 200));
		assertEquals("c", ((KeyHandlerItem) items.lastElement()).getValue());
	}
}
