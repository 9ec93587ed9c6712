/*
 * Makes one stock tap in Klondike, then drives the in-game menu: turns sound off, opens the rules
 * help and deals a new game, checking each step through reflected fields.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.board.Scene;
import sk.minotra.game.Lang;
import sk.minotra.solitaire.Pile;
import sk.minotra.text.TextWrapper;

/** The in-game menu: the sound toggle, the rules help and back, and a new game (Klondike). */
public class GameMenuTest {
	@Test
	public void soundHelpAndNewGame() throws Exception {
		Game.toHub(true);
		Game.tap("variantScreen", "playButton");
		Game.waitState(4);
		Object table = Game.screen("gameScreen");
		Scene game = (Scene) Game.get(table, "game");
		// The scene's first Pile[] field is read, and its element 0 serves as the stock.
		Pile stock = ((Pile[]) Game.get(game, Pile[].class))[0];
		Game.tap(stock.position.x + 5, stock.position.y + 5);
		Game.waitUntil("a move", () -> game.getMoves() == 1);

		Game.tap("gameScreen", "menuButton");
		Game.tap("gameScreen", "soundButton");
		// Sound was on from toHub(true), so one tap turns it off.
		assertFalse(Settings.soundOn);
		Game.paint();
		assertEquals(Lang.soundOffText, Game.get(Game.get(table, "soundButton"), "text"));

		Game.tap("gameScreen", "helpButton");
		TextWrapper lines = (TextWrapper) Game.get(Game.get(table, "helpText"), "wrapper");
		assertTrue(Lang.rules[0].startsWith(lines.getLine(0)));
		Game.paint();
		Game.tap("gameScreen", "undoButton");
		// Tapping where undo sits while the help shows leaves the menu open.
		assertTrue(((Boolean) Game.get(table, "menuOpen")).booleanValue());

		Game.tap("gameScreen", "newGameButton");
		assertFalse(((Boolean) Game.get(table, "menuOpen")).booleanValue());
		// The pile array is read again so the checks go by the scene's current piles after the new
		// deal.
		stock = ((Pile[]) Game.get(game, Pile[].class))[0];
		assertEquals(24, stock.count);
		Game.tap(stock.position.x + 5, stock.position.y + 5);
		// One tap draws a card: the move count restarts and reaches 1 while the stock drops from
		// 24 to 23.
		Game.waitUntil("a move in the new game", () -> game.getMoves() == 1 && ((Pile[]) Game.get(game, Pile[].class))[0].count == 23);
	}
}
