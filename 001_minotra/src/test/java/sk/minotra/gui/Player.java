package sk.minotra.gui;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import sk.minotra.FastClick;
import sk.minotra.KeypadButton;
import sk.minotra.highscore.ScoreEntry;
import sk.minotra.pow.ui.ItemListScreen;
import sk.minotra.stub.ScoreServer;

/** Starts FastClick once per JVM in MicroEmulator's headless 240x320 device and plays it: keys
 *  and touches go to its canvas, whose tick thread handles them. */
public final class Player {
	public static Canvas canvas;

	public static Canvas start() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "sk.minotra.FastClick" });
		return attach();
	}

	/** Starts the high-score stand-in on a free port, then the game with the jad property Score-Server
	 *  pointing at it, and goes on to the main menu. */
	public static void startOnline() throws Exception {
		java.net.ServerSocket socket = new java.net.ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		new ScoreServer(port).start();
		java.io.File jad = java.io.File.createTempFile("FastClick", ".jad");
		jad.deleteOnExit();
		java.io.FileWriter out = new java.io.FileWriter(jad);
		out.write("Score-Server: http://localhost:" + port + "\n");
		out.close();
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "sk.minotra.FastClick", "--propertiesjad", jad.getPath() });
		attach();
		toMainMenu(false);
	}

	/** Loses a game of mode 0 at once, enters a name with these keys (multi-tap) and returns the
	 *  high-score screen with the new own entry focused. */
	public static ItemListScreen scoreAs(int[] nameKeys) throws Exception {
		play(0);
		for (int i = 0; i < 3; i++)
			key('0');
		waitTop(7);
		key(Canvas.FIRE_KEY);
		waitTop(0x2BD);
		for (int i = 0; i < nameKeys.length; i++)
			key(nameKeys[i]);
		key(Canvas.RIGHT_SOFT_KEY);
		ItemListScreen scores = (ItemListScreen) waitTop(501);
		for (int i = 0; i < 12 && !(focused(scores) != null && focused(scores).own); i++)
			key('8');
		return scores;
	}

	/** The entry focused in the screen's table. */
	public static ScoreEntry focused(ItemListScreen scores) {
		for (int i = 0; i < scores.getItems().size(); i++)
			if (scores.getItems().elementAt(i) instanceof ListView) {
				Item row = ((ListView) scores.getItems().elementAt(i)).getFocused();
				return row == null || !(row.getData() instanceof ScoreEntry) ? null : (ScoreEntry) row.getData();
			}
		return null;
	}

	/** Taps the on-screen keyboard's keys with these labels, one after another. */
	public static void tapKeys(String[] labels) throws Exception {
		CompositeItem keys = (CompositeItem) waitTop(12).getChild(1);
		for (int l = 0; l < labels.length; l++)
			for (int i = 0; i < keys.getItems().size(); i++)
				if (labels[l].equals(((KeyHandlerItem) keys.getItems().elementAt(i)).getValue())) {
					tap((Item) keys.getItems().elementAt(i));
					break;
				}
	}

	/** Takes the game's canvas once it is shown, a new one after a restart, at its sound prompt. */
	public static Canvas attach() throws Exception {
		Canvas old = canvas;
		for (int i = 0; i < 200 && (FastClick.instance == null
				|| !(Display.getDisplay(FastClick.instance).getCurrent() instanceof Canvas)
				|| Display.getDisplay(FastClick.instance).getCurrent() == old); i++)
			Thread.sleep(50);
		canvas = (Canvas) Display.getDisplay(FastClick.instance).getCurrent();
		waitTop(90001);
		return canvas;
	}

	/** From the sound prompt to the main menu, the slideshow shown one tick per image. */
	public static void toMainMenu(boolean sound) throws Exception {
		canvas.repeatCount = 1;
		key(sound ? Canvas.LEFT_SOFT_KEY : Canvas.RIGHT_SOFT_KEY);
		waitTop(20000);
	}

	/** Presses and releases the key and waits until the tick thread has handled both. */
	public static void key(int keyCode) throws Exception {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		java.lang.reflect.Field pending = Canvas.class.getDeclaredField("pendingRelease");
		pending.setAccessible(true);
		for (int i = 0; i < 200 && pending.get(canvas) != null; i++)
			Thread.sleep(10);
		Thread.sleep(60);
	}

	public static void tap(Item item) throws Exception {
		Rect r = item.getBounds();
		canvas.pointerPressed(r.getCenterX(), r.getCenterY());
		canvas.pointerReleased(r.getCenterX(), r.getCenterY());
		Thread.sleep(150);
	}

	/** Whether the music track's MMAPI player is started (it starts even without an audio line). */
	public static boolean musicPlaying() throws Exception {
		java.lang.reflect.Field f = sk.minotra.sound.SoundPlayer.class.getDeclaredField("players");
		f.setAccessible(true);
		javax.microedition.media.Player music = ((javax.microedition.media.Player[]) f.get(sk.minotra.SoundSettings.soundPlayer))[0];
		return music != null && music.getState() == javax.microedition.media.Player.STARTED;
	}

	/** Moves the selection of a list until the entry with this id is selected. */
	public static void focus(CompositeItem list, int id) throws Exception {
		for (int i = 0; i < 10 && list.getSelected().getId() != id; i++)
			key('6');
		if (list.getSelected().getId() != id)
			throw new AssertionError("entry " + id + " not reached");
	}

	public static void resize(int width, int height) throws Exception {
		canvas.sizeChanged(width, height);
		Thread.sleep(150);
	}

	/** The keys of the keypad buttons 100..111. */
	public static final int[] KEYS = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '0', '#' };

	/** From the main menu into a game of this mode, its intro dialog closed. */
	public static BorderItem play(int mode) throws Exception {
		focus((CompositeItem) waitTop(20000).getChild(2), 4);
		key(Canvas.FIRE_KEY);
		waitTop(15);
		if (mode == 1)
			key('8');
		key(Canvas.RIGHT_SOFT_KEY);
		waitTop(201);
		key(Canvas.RIGHT_SOFT_KEY);
		return waitTop(10000);
	}

	public static int keyState(BorderItem game, int index) {
		return ((KeypadButton) game.getChild(100 + index)).getState();
	}

	/** Waits for a lit key other than the ones given and returns its index. */
	public static int waitLit(BorderItem game, int notA, int notB) throws Exception {
		for (int t = 0; t < 500; t++) {
			for (int i = 0; i < 12; i++)
				if (i != notA && i != notB && keyState(game, i) == 1)
					return i;
			Thread.sleep(10);
		}
		throw new AssertionError("no key lit");
	}

	public static String text(BorderItem screen, int id) {
		return (String) screen.getChild(id).getData();
	}

	public static BorderItem top() {
		return canvas.getCurrent();
	}

	/** Waits up to 5 s for the screen with this id to be on top. */
	public static BorderItem waitTop(int id) throws Exception {
		for (int i = 0; i < 100 && (top() == null || top().getId() != id); i++)
			Thread.sleep(50);
		if (top() == null || top().getId() != id)
			throw new AssertionError("screen " + id + " not on top: " + (top() == null ? "none" : "" + top().getId()));
		return top();
	}
}
