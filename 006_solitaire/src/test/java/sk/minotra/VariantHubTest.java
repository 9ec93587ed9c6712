/*
 * Steps the hub backwards and forwards, checking name and preview frame, plays a variant, returns
 * through the in-game menu and plays another.
 */
package sk.minotra;

import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import sk.minotra.board.GameField;
import sk.minotra.board.Scorpion;

/** The variant hub steps through the eight variants, with name and preview, and plays one. */
public class VariantHubTest {
	@Test
	public void previousNextAndPlay() throws Exception {
		Game.toHub(false);
		Object hub = Game.screen("variantScreen");

		Game.tap("variantScreen", "previousButton");
		// Previous from index 0 wraps to 7.
		assertEquals(7, ((Integer) Game.get(hub, "variant")).intValue());
		assertEquals("CANFIELD", Game.get(Game.get(hub, "nameLabel"), "text"));
		Game.paint();
		// After painting, the preview sprite's frame equals the variant index.
		assertEquals(7, ((Sprite) Game.get(hub, "variantSprite")).getFrame());

		Game.tap("variantScreen", "nextButton");
		// Two next taps from 7 wrap to 0 and then 1.
		Game.tap("variantScreen", "nextButton");
		assertEquals("SCORPION", Game.get(Game.get(hub, "nameLabel"), "text"));
		Game.paint();
		assertEquals(1, ((Sprite) Game.get(hub, "variantSprite")).getFrame());

		Game.tap("variantScreen", "playButton");
		Game.waitState(4);
		assertTrue(Game.get(Game.screen("gameScreen"), "game") instanceof Scorpion);
		Game.paint();

		// the in-game menu leads back to the hub, which kept the variant
		Game.tap("gameScreen", "menuButton");
		Game.tap("gameScreen", "variantsButton");
		Game.waitState(3);
		// The hub kept index 1, so two previous taps give 0 and then 7.
		Game.tap("variantScreen", "previousButton");
		Game.tap("variantScreen", "previousButton");
		Game.tap("variantScreen", "playButton");
		Game.waitState(4);
		assertTrue(Game.get(Game.screen("gameScreen"), "game") instanceof GameField);
	}
}
