package sk.minotra.board;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Russian (SolitaireBoard): the Yukon deal built down by suit. */
public class RussianTest {
	@BeforeClass
	public static void table() throws Exception {
		Table.setUp();
	}

	private static Scene deal() {
		Scene game = new SolitaireBoard();
		game.init();
		game.start();
		return game;
	}

	@Test
	public void dealMoveUndoAndWin() throws Exception {
		YukonTest.checkDeal(deal());
		YukonTest.play(deal(), true);
		YukonTest.win(deal());
	}
}
