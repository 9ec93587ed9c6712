/*
 * Opens the mode list (15), moves to entry 20 with '8' and confirms it. The intro dialog (201)
 * then lies over the game (10000), which is second on the canvas stack. Once the intro is closed
 * and a key has lit, the clock label still reads t60.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.Item;
import sk.minotra.gui.ListBox;
import sk.minotra.gui.Player;

/** A mode chosen in the main menu shows its intro over the game, then the game runs. */
public class ModeTest {
	@Test
	public void modeIntroThenPlay() throws Exception {
		Player.start();
		Player.toMainMenu(false);
		Player.key(Canvas.FIRE_KEY);
		ListBox modes = (ListBox) Player.waitTop(15).getChild(16);
		Player.key('8');
		assertEquals(20, modes.getFocused().getId());
		Player.key(Canvas.RIGHT_SOFT_KEY);
		BorderItem intro = Player.waitTop(201);
		assertEquals("HIT", ((Item) ((ListBox) intro.getChild(0xCA)).getItems().firstElement()).getData());
		BorderItem game = (BorderItem) Player.canvas.getStack().elementAt(1);
		assertEquals(10000, game.getId());
		// Waiting over a second before closing the intro gives the t60 check its meaning: a clock
		// that had run during the intro would show less.
		Thread.sleep(1100);
		Player.key(Canvas.RIGHT_SOFT_KEY);
		assertSame(game, Player.waitTop(10000));
		Player.waitLit(game, -1, -1);
		Thread.sleep(100);
		assertEquals("the clock starts once the intro is closed", "t60", Player.text(game, 6));
	}
}
