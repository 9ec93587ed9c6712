package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.Player;

/** Sound prompt, splash slideshow, main menu. */
public class StartTest {
	@Test
	public void promptThenSlideshowThenMainMenu() throws Exception {
		Canvas canvas = Player.start();
		assertEquals(90001, Player.top().getId());
		SoundSettings.soundPlayer.setVolume(0);
		canvas.repeatCount = 20;
		Player.key(Canvas.LEFT_SOFT_KEY);
		assertEquals(100, SoundSettings.soundPlayer.getVolume());
		BorderItem slideshow = Player.waitTop(90002);
		Object first = slideshow.getChild(0).getData();
		assertNotNull(first);
		Player.key(Canvas.FIRE_KEY);
		assertNotSame(first, slideshow.getChild(0).getData());
		assertEquals(new Integer(1), slideshow.getChild(0).getTag());
		// the last image goes by on ticks and opens the main menu over the slideshow
		Player.waitTop(20000);
		assertEquals(2, canvas.getStack().size());
	}
}
