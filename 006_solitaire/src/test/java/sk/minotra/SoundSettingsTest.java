/*
 * Toggles sound off and on from the sound screen and checks that Settings.load reads each choice
 * back.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.game.Lang;

/** The sound toggle, kept in the record store across a restart. */
public class SoundSettingsTest {
	@Test
	public void toggleIsSavedAndLoaded() throws Exception {
		Game.toHub(true);
		Game.tap("variantScreen", "soundButton");
		Game.waitState(6);
		Object sound = Game.screen("soundScreen");
		assertEquals(Lang.soundOnText, Game.get(Game.get(sound, "soundButton"), "text"));
		Game.paint();

		Game.tap("soundScreen", "soundButton");
		assertFalse(Settings.soundOn);
		assertEquals(Lang.soundOffText, Game.get(Game.get(sound, "soundButton"), "text"));
		Game.paint();

		// what the next start reads
		Settings.soundOn = true;
		// soundOn is first forced to the opposite value, so false after load can only come from
		// the saved record.
		Settings.load();
		assertFalse(Settings.soundOn);

		Game.tap("soundScreen", "soundButton");
		// The same check the other way round, after toggling sound back on.
		Settings.soundOn = false;
		Settings.load();
		assertTrue(Settings.soundOn);

		Game.tap("soundScreen", "backButton");
		Game.waitState(3);
	}
}
