package sk.minotra.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** Plays the game's music and sounds through the MIDP media API, one at a time. A sound played
 *  with the loop count -1 is music, any other is an effect. A sound does not cut off one of higher
 *  priority; a sound the device cannot play stays silent.
 */
public final class SoundPlayer {
	private final String[] paths;
	private final byte[] priorities;
	private final Player[] players;
	private int current = -1;
	private boolean currentIsMusic;
	private int paused = -1;
	private int volume = 100;
	private boolean musicEnabled = true, effectsEnabled = true;

	/** @param paths resource paths of the sounds; .mid is MIDI, .mmf SMAF, .wav wave
	 *  @param priorities one per sound, or null for all equal */
	public SoundPlayer(String[] paths, byte[] priorities) {
		this.paths = paths;
		this.priorities = priorities;
		players = new Player[paths.length];
	}

	/** @param loops how many times to play, -1 for ever */
	public synchronized void play(int index, int loops) {
		boolean music = loops == -1;
		if (volume == 0 || index < 0 || index >= paths.length || !(music ? musicEnabled : effectsEnabled))
			return;
		if (current >= 0 && players[current].getState() == Player.STARTED && priority(current) > priority(index))
			return;
		stop();
		try {
			Player player = player(index);
			player.setLoopCount(loops);
			player.setMediaTime(0);
			applyVolume(player);
			player.start();
			current = index;
			currentIsMusic = music;
		} catch (Exception e) {
			// the device cannot play this sound
		}
	}

	public synchronized void stop() {
		paused = -1;
		if (current < 0)
			return;
		try {
			players[current].stop();
		} catch (Exception e) {
		}
		current = -1;
	}

	/** Stops the sound and remembers that the track was paused. */
	public synchronized void pause(int index) {
		stop();
		paused = index;
	}

	public synchronized boolean isPaused() {
		return paused >= 0;
	}

	/** @param volume 0 (silent) to 100 */
	public synchronized void setVolume(int volume) {
		this.volume = volume;
		if (volume == 0)
			stop();
		else if (current >= 0)
			applyVolume(players[current]);
	}

	public synchronized int getVolume() {
		return volume;
	}

	public synchronized void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled && currentIsMusic)
			stop();
	}

	public synchronized void setEffectsEnabled(boolean enabled) {
		effectsEnabled = enabled;
		if (!enabled && !currentIsMusic)
			stop();
	}

	private int priority(int index) {
		return priorities == null ? 0 : priorities[index];
	}

	private Player player(int index) throws Exception {
		if (players[index] == null) {
			String path = paths[index];
			String type = path.endsWith(".mid") ? "audio/midi"
					: path.endsWith(".wav") ? "audio/x-wav" : "application/vnd.smaf";
			Player player = Manager.createPlayer(getClass().getResourceAsStream(path), type);
			player.realize();
			player.prefetch();
			players[index] = player;
		}
		return players[index];
	}

	private void applyVolume(Player player) {
		VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
		if (control != null)
			control.setLevel(volume);
	}
}
