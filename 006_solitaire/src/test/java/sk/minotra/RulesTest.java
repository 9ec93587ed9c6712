/*
 * Opens the rules of variant 1, scrolls them by dragging and leaves, checking that the screen is
 * dropped.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.game.Lang;
import sk.minotra.gui.Panel;
import sk.minotra.text.TextWrapper;

/** The rules of the chosen variant, scrolled, and back to the hub. */
public class RulesTest {
	@Test
	public void rulesScrollAndBack() throws Exception {
		Game.toHub(false);
		Game.tap("variantScreen", "nextButton");
		Game.tap("variantScreen", "infoButton");
		Game.waitState(5);
		Object info = Game.screen("infoScreen");
		Object text = Game.get(info, "text");
		TextWrapper lines = (TextWrapper) Game.get(text, "wrapper");
		// One next tap from 0 makes variant 1, so the first wrapped line must be a non-empty
		// prefix of rules[1].
		assertTrue(lines.getLine(0).length() > 0 && Lang.rules[1].startsWith(lines.getLine(0)));
		Game.paint();

		Panel panel = (Panel) Game.get(info, "textPanel");
		// Drags up 30 px from inside the panel, which must move scrollPos above 0.
		Game.drag(panel.x, panel.y + 10, panel.y - 20);
		assertTrue(((Integer) Game.get(text, "scrollPos")).intValue() > 0);
		Game.paint();

		Game.tap("infoScreen", "backButton");
		Game.waitState(3);
		assertNull(Game.screen("infoScreen"));
	}
}
