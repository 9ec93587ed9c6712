package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.board.Piece;
import sk.minotra.board.Scene;
import sk.minotra.gui.Button;
import sk.minotra.solitaire.Column;
import sk.minotra.solitaire.Pile;

/** Winning shows the result dialog; play again deals anew, as does the in-game menu's new game after an
 *  interruption; menu goes back to the hub (Klondike). */
public class ResultTest {
	@Test
	public void winPlayAgainAndMenu() throws Exception {
		Game.toHub(false);
		Game.tap("variantScreen", "playButton");
		Game.waitState(4);
		Object table = Game.screen("gameScreen");
		Scene game = (Scene) Game.get(table, "game");

		win(game);
		Game.waitUntil("the result", () -> ((Boolean) Game.get(table, "resultShown")).booleanValue());
		Game.paint();
		tap(Game.get(table, "result"), "playAgainButton");
		assertFalse(((Boolean) Game.get(table, "resultShown")).booleanValue());
		assertEquals(4, ((Column[]) Game.get(game, Column[].class))[3].count);
		assertEquals(0, game.getScore());

		// an interruption opens the in-game menu over the dialog; its new game takes the dialog away
		win(game);
		Game.waitUntil("the result", () -> ((Boolean) Game.get(table, "resultShown")).booleanValue());
		Game.canvas.hideNotify();
		Game.canvas.showNotify();
		tap(Game.get(Game.canvas, "screen"), "backArea");
		Game.tap("gameScreen", "newGameButton");
		assertFalse(((Boolean) Game.get(table, "resultShown")).booleanValue());
		Pile stock = ((Pile[]) Game.get(game, Pile[].class))[0];
		Game.tap(stock.position.x + 5, stock.position.y + 5);
		Game.waitUntil("a move in the new deal", () -> game.getMoves() == 1);

		win(game);
		Game.waitUntil("the result", () -> ((Boolean) Game.get(table, "resultShown")).booleanValue());
		tap(Game.get(table, "result"), "menuButton");
		Game.waitState(3);
	}

	/** Lays each suit from ace to queen on its foundation and its king alone on a column, then drags
	 *  the kings home. */
	private static void win(Scene game) throws Exception {
		Column[] columns = (Column[]) Game.get(game, Column[].class);
		Pile[] rails = (Pile[]) Game.get(game, Pile[].class);
		synchronized (Game.get(Game.canvas, "lock")) {
			for (int suit = 0; suit < 4; suit++) {
				rails[2 + suit].count = 0;
				for (int rank = 0; rank < 12; rank++)
					rails[2 + suit].add(card(rank, suit));
				columns[suit].count = 0;
				columns[suit].add(card(12, suit));
			}
		}
		for (int suit = 0; suit < 4; suit++) {
			int x = columns[suit].position.x + 5, y = columns[suit].position.y + 5;
			int toX = rails[2 + suit].position.x + 5, toY = rails[2 + suit].position.y + 5;
			Game.canvas.pointerPressed(x, y);
			Game.canvas.pointerDragged(toX, toY);
			Game.canvas.pointerReleased(toX, toY);
		}
	}

	private static Piece card(int rank, int suit) {
		return new Piece(suit * 13 + rank, rank, suit % 2, suit, suit * 13 + rank, 1, 0, 0);
	}

	private static void tap(Object screen, String button) throws InterruptedException {
		Button b = (Button) Game.get(screen, button);
		Game.tap(b.position.x, b.position.y);
	}
}
