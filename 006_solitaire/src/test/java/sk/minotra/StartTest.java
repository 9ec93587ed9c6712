/*
 * Runs the start with no taps until the splash ends, then picks German and answers sound on.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.game.Lang;

/** The splash, the language choice and the sound question. */
public class StartTest {
	@Test
	public void splashLanguageAndSoundQuestion() throws Exception {
		Game.start();
		Game.paint();
		// State 1 comes without a tap, so the splash ends by itself.
		Game.waitState(1);
		assertEquals("CHOOSE LANGUAGE", Lang.chooseLanguage);
		Game.paint();

		Game.tap("languageScreen", "germanButton");
		Game.waitState(2);
		assertEquals("SPRACHE WÄHLEN", Lang.chooseLanguage);
		assertEquals("TON AN", Lang.soundOnText);
		Game.paint();

		Game.tap("optionsScreen", "onButton");
		Game.waitState(3);
		assertTrue(Settings.soundOn);
		Game.paint();
	}
}
