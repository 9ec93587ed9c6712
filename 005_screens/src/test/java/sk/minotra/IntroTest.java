package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.screens.MainScreen;

/** The logo, the language grid and the sound prompt. */
public class IntroTest {
	@Test
	public void logoLanguageAndSoundPrompt() throws Exception {
		Game.start();
		Game.waitState(MainScreen.STATE_INTRO, MainScreen.SUBSTATE_LOGO);
		Game.paint();
		Game.key(Game.SELECT);
		Game.waitState(MainScreen.STATE_INTRO, MainScreen.SUBSTATE_LANGUAGE);
		Game.paint();
		// en de fr in the left column, es it pt in the right: right, then down, is Italian
		Game.key(Game.RIGHT);
		Game.key(Game.DOWN);
		assertEquals(4, ((Integer) Game.get(Game.screen, "languageSelected")).intValue());
		Game.key(Game.SELECT);
		Game.waitState(MainScreen.STATE_INTRO, MainScreen.SUBSTATE_SOUND_PROMPT);
		assertEquals("Attivare il suono?", Game.get(Game.screen, "text"));
		Game.paint();
		synchronized (Game.canvas) {
			GameSettings.soundEnabled = true;
			GameSettings.save();
		}
		Game.key(Game.BACK); // no sound, and that is stored too
		Game.waitState(MainScreen.STATE_MENU, MainScreen.SUBSTATE_MENU_MAIN);
		assertFalse(GameSettings.soundEnabled);
		GameSettings.soundEnabled = true;
		GameSettings.load();
		assertFalse(GameSettings.soundEnabled);
		assertEquals("Gioca", ((String[]) Game.get(Game.screen, "menuItems"))[0]);
		Game.paint();
	}
}
