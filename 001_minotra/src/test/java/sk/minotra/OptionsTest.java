/*
 * Drives the options screen (101), reached from main-menu entry 6; choice opens the volume (103)
 * or vibration (104) list on screen 601. Moving the focus previews a value at once, and FIRE
 * returns to the options screen. There the left soft key discards the change and the right one
 * stores it in sound.conf or vibrator.conf, which stored reads back. A last step clears the sound
 * player and checks that the options screen still opens and closes.
 */
package sk.minotra;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.ListBox;
import sk.minotra.gui.Player;

/** Volume and vibration, previewed on focus; OK saves, back keeps the stored values. */
public class OptionsTest {
	/**
	 * Returns the first record the enumeration yields in the named store; opening with false
	 * throws if the store does not exist.
	 */
	static DataInputStream stored(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		byte[] record = rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
		rs.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(record));
	}

	/** Opens the options, then the choice of entry 103 or 104. */
	private static ListBox choice(int entry) throws Exception {
		Player.focus((CompositeItem) Player.waitTop(20000).getChild(2), 6);
		Player.key(Canvas.FIRE_KEY);
		Player.focus((CompositeItem) Player.waitTop(101).getChild(102), entry);
		Player.key(Canvas.FIRE_KEY);
		BorderItem menu = Player.waitTop(601);
		return (ListBox) menu.getChild(entry == 103 ? 604 : 606);
	}

	@Test
	public void volumeAndVibration() throws Exception {
		Player.start();
		Player.toMainMenu(true);
		ListBox levels = choice(103);
		assertEquals("the current volume is chosen", 614, levels.getFocused().getId());
		// Each '2' moves one level down in steps of 25: 100 to 75 to 50. Four presses reach 0, and
		// three presses move the focus from 614 to 611, which gives 25.
		Player.key('2');
		assertEquals(75, SoundSettings.soundPlayer.getVolume());
		Player.key('2');
		assertEquals(50, SoundSettings.soundPlayer.getVolume());
		Player.key(Canvas.FIRE_KEY);
		Player.waitTop(101);
		Player.key(Canvas.LEFT_SOFT_KEY);
		// Leaving with the left soft key restores the stored 100, although 50 had been previewed
		// and confirmed with FIRE.
		assertEquals("back keeps the stored volume", 100, SoundSettings.soundPlayer.getVolume());

		choice(103);
		for (int i = 0; i < 4; i++)
			Player.key('2');
		assertEquals(0, SoundSettings.soundPlayer.getVolume());
		Player.key(Canvas.FIRE_KEY);
		Player.waitTop(101);
		Player.key(Canvas.LEFT_SOFT_KEY);
		// Even a preview of 0 is undone by back, and the music is playing again.
		assertEquals("back after a preview of off", 100, SoundSettings.soundPlayer.getVolume());
		assertTrue(Player.musicPlaying());

		levels = choice(103);
		Player.key('2');
		Player.key('2');
		Player.key('2');
		assertEquals(611, levels.getFocused().getId());
		Player.key(Canvas.FIRE_KEY);
		Player.waitTop(101);
		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(20000);
		assertEquals(25, stored("sound.conf").readInt());
		assertEquals(25, SoundSettings.soundPlayer.getVolume());

		// Entry 611 is focused while vibration is on; one '2' and FIRE turn vibration off at once,
		// and back restores it.
		ListBox vibration = choice(104);
		assertEquals(611, vibration.getFocused().getId());
		Player.key('2');
		Player.key(Canvas.FIRE_KEY);
		assertFalse(VibrationSettings.isEnabled());
		Player.key(Canvas.LEFT_SOFT_KEY);
		assertTrue("back keeps the stored setting", VibrationSettings.isEnabled());
		choice(104);
		Player.key('2');
		Player.key(Canvas.FIRE_KEY);
		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(20000);
		assertFalse(stored("vibrator.conf").readBoolean());

		// With no sound player at all, the options screen must still open and close without
		// failing.
		SoundSettings.soundPlayer = null; // a device without a player
		Player.focus((CompositeItem) Player.waitTop(20000).getChild(2), 6);
		Player.key(Canvas.FIRE_KEY);
		Player.waitTop(101);
		Player.key(Canvas.RIGHT_SOFT_KEY);
		Player.waitTop(20000);
	}
}
