/*
 * Builds an own, unsent score named bob, opens the login dialog (5) with the right soft key and
 * edits its fields through the on-screen keyboard (12), which opens when a field is tapped. The
 * keyboard's child 10 holds the text being edited, and OK carries it back into the dialog's field.
 * Tapping the dialog's child 11 returns to the score screen with the entry still unsent.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.NumberField;
import sk.minotra.gui.Player;
import sk.minotra.pow.ui.ItemListScreen;

/** The on-screen keyboard edits the login dialog's name and password (letters, case,
 *  delete, OK); the password it edits is the typed one, not its stars; cancel sends nothing. */
public class KeyboardTest {
	@Test
	public void typesNameAndPassword() throws Exception {
		Player.startOnline();
		// Multi-tap '2','2' then '6','6','6' then '2','2' spells bob.
		ItemListScreen scores = Player.scoreAs(new int[] { '2', '2', '6', '6', '6', '2', '2' });
		Player.key(Canvas.RIGHT_SOFT_KEY);
		BorderItem login = Player.waitTop(5);
		NumberField name = (NumberField) login.getChild(8), password = (NumberField) login.getChild(9);

		Player.tap(name);
		// Starting from bob, del removes the last letter, x is added, abc switches case and y then
		// comes out as Y, giving boxY.
		Player.tapKeys(new String[] { "del", "x", "abc", "y" });
		assertEquals("boxY", ((NumberField) Player.top().getChild(10)).getText());
		Player.tapKeys(new String[] { "OK" });
		assertSame(login, Player.waitTop(5));
		assertEquals("boxY", name.getText());
		// A text far wider than the field checks that the drawn text scrolls so that the caret
		// stays inside the field's bounds.
		name.setText("WMWMWMWMWMWMWMWMWMWMWMWM");
		assertTrue("the text scrolls to the caret", name.getCursorBounds().getRight() <= name.getBounds().getRight());

		Player.tap(password);
		Player.tapKeys(new String[] { "a", "b", "OK" });
		Thread.sleep(100);
		assertEquals("**", password.getText());
		Player.tap(password);
		// Reopening the keyboard on the password starts from the typed ab, not the two stars;
		// adding c then gives abc as the field's masked text.
		assertEquals("the typed password, not its stars", "ab", ((NumberField) Player.waitTop(12).getChild(10)).getText());
		Player.tapKeys(new String[] { "c", "OK" });
		assertEquals("abc", password.getMaskedText());

		Player.tap(login.getChild(11));
		Player.waitTop(501);
		assertEquals(-1, Player.focused(scores).serverId);
		assertEquals("bob", Player.focused(scores).name);
	}
}
