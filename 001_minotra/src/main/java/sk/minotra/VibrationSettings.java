/*
 * Keeps one on/off vibration flag, stored as a boolean in the "vibrator.conf" record. The flag is
 * static, so vibrate, setEnabled and isEnabled share it with the instance that loads and writes
 * the record; a failed load resets it to true and writes a new record.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;

import sk.minotra.store.Persistable;
import sk.minotra.store.RecordStorage;

public final class VibrationSettings implements Persistable {
	private static boolean enabled = true;
	private RecordStorage config = new RecordStorage("vibrator.conf", this);

	public VibrationSettings() {
		if (!config.load()) {
			enabled = true;
			config.ensureRecord();
		}
	}

	public static void vibrate(int duration) {
		if (!enabled)
			return;

		try {
			// Needs FastClick.instance; any throwable from the display call is swallowed.
			Display.getDisplay(FastClick.instance).vibrate(100);
		} catch (Throwable T) {
		}
	}

	public static void setEnabled(boolean b) {
		// Changes memory only; the record keeps the old value until the config storage is saved.
		enabled = b;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public final RecordStorage getConfig() {
		return this.config;
	}

	public final void readFrom(final DataInputStream dataInputStream)
			throws IOException {
		enabled = dataInputStream.readBoolean();
	}

	public final void writeTo(final DataOutputStream dataOutputStream)
			throws IOException {
		dataOutputStream.writeBoolean(enabled);
	}

	public final void writeNamed(DataOutputStream output, String recordName)
			throws IOException {
		output.writeBoolean(enabled);
	}
}
