package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.store.Persistable;
import sk.minotra.store.RecordStorage;

/** The player's settings, kept in one RMS record. load runs at start, before any save. */
public final class Settings implements Persistable {
	public static boolean soundOn = true;

	private static final RecordStorage storage = new RecordStorage("SolitaireSettings", new Settings());

	/** Reads the saved settings; the first start creates the record with the defaults. */
	public static void load() {
		if (!storage.load())
			storage.ensureRecord();
	}

	public static void saveAll() {
		storage.save();
	}

	/** The sound flag is the whole record, so this saves all. */
	public static void saveSound() {
		saveAll();
	}

	public void writeTo(DataOutputStream ds) throws IOException {
		ds.writeBoolean(soundOn);
	}

	public void readFrom(DataInputStream ds) throws IOException {
		soundOn = ds.readBoolean();
	}

	public void writeNamed(DataOutputStream ds, String storeName) throws IOException {
		writeTo(ds);
	}
}
