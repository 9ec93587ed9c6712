/*
 * Records a score named g, lowers the volume one step and turns vibration off. It then restarts
 * the MIDlet in the same JVM by clearing FastClick.game, calling startApp and attaching to the new
 * canvas. The in-memory record stores outlive the restart, so all three values must be read back
 * from them.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.gui.Canvas;
import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Player;
import sk.minotra.pow.ui.ItemListScreen;

/** The local tables, the volume and the vibration setting are read back after a restart. */
public class RestartTest {
	@Test
	public void settingsAndTablesSurviveARestart() throws Exception {
		Player.start();
		Player.toMainMenu(true);
		Player.play(0);
		for (int i = 0; i < 3; i++)
			Player.key('0');
		Player.waitTop(7);
		Player.key(Canvas.FIRE_KEY);
		Player.waitTop(0x2BD);
		// A single '4' press names the new entry g.
		Player.key('4');
		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(501);
		Player.key(Canvas.LEFT_SOFT_KEY);
		Player.focus((CompositeItem) Player.waitTop(20000).getChild(2), 6);
		Player.key(Canvas.FIRE_KEY);
		Player.focus((CompositeItem) Player.waitTop(101).getChild(102), 103);
		Player.key(Canvas.FIRE_KEY);
		Player.waitTop(601);
		// One '2' in each list: the volume goes from 100 to 75, and vibration turns off.
		Player.key('2');
		Player.key(Canvas.FIRE_KEY);
		Player.focus((CompositeItem) Player.waitTop(101).getChild(102), 104);
		Player.key(Canvas.FIRE_KEY);
		Player.waitTop(601);
		Player.key('2');
		Player.key(Canvas.FIRE_KEY);
		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(20000);

		java.util.List stores = java.util.Arrays.asList(javax.microedition.rms.RecordStore.listRecordStores());
		assertTrue(stores.containsAll(java.util.Arrays.asList(new String[] { "hs_fastclick0", "hs_fastclick1", "sound.conf", "vibrator.conf" })));
		// Vibration is set on in memory, so a false after the restart can only come from
		// vibrator.conf.
		VibrationSettings.setEnabled(true);
		// attach then waits for a canvas other than the old one, which the restart is expected to
		// show at the sound prompt.
		FastClick.game = null;
		FastClick.instance.startApp();
		Player.attach();
		assertFalse(VibrationSettings.isEnabled());
		Player.toMainMenu(true);
		assertEquals(75, SoundSettings.soundPlayer.getVolume());
		Player.focus((CompositeItem) Player.top().getChild(2), 8);
		Player.key(Canvas.FIRE_KEY);
		ItemListScreen scores = (ItemListScreen) Player.waitTop(501);
		assertEquals("g", scores.getSelectedItem().getEntry(9).name);
	}
}
