/*
 * Persists the volume as a single int in the "sound.conf" record and owns the shared static
 * SoundPlayer built from four sound files and their priorities. Each construction loads the
 * record, or writes one with the default when loading fails, and then replaces the static player.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.store.Persistable;
import sk.minotra.store.RecordStorage;
import sk.minotra.sound.SoundPlayer;

public final class SoundSettings implements Persistable {

	/**
	 * These values equal the positions in SOUND_PATHS and SOUND_PRIORITIES.
	 */
	public static int SOUND_MENU = 0;
	public static int SOUND_GOOD = 1;
	public static int SOUND_BAD = 2;
	public static int SOUND_COINS = 3;
	public static final int[] VOLUME_LEVELS = { 0, 25, 50, 75, 100 };

	public int volume = 100;

	private RecordStorage config = new RecordStorage("sound.conf", this);
	private static final String[] SOUND_PATHS = { "/menu.mid", "/good.mmf",
			"/bad.mff", "/coins.mmf" };
	private static final byte[] SOUND_PRIORITIES = { 3, 1, 1, 1 };

	public static SoundPlayer soundPlayer;

	public final RecordStorage getConfig() {
		return this.config;
	}

	public SoundSettings() {
		if (!config.load())
			config.ensureRecord();

		soundPlayer = new SoundPlayer(SOUND_PATHS, SOUND_PRIORITIES);
	}

	public final void readFrom(final DataInputStream dataInputStream)
			throws IOException {
		this.volume = dataInputStream.readInt();
	}

	public final void writeTo(final DataOutputStream dataOutputStream)
			throws IOException {
		dataOutputStream.writeInt(this.volume);
	}

	public final void writeNamed(DataOutputStream output, String recordName)
			throws IOException {
		// Writes the fixed 100, the default volume, whatever volume holds.
		output.writeInt(100);
	}

}
