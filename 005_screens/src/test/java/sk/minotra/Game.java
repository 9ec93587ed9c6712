package sk.minotra;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import sk.minotra.game.GameBoard;
import sk.minotra.screens.MainScreen;

/** Test helper: starts the game once per JVM in MicroEmulator (headless, 240x320) from a descriptor,
 *  and drives its canvas as the device does. */
public final class Game {
	public static final int SELECT = -5, YES = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	public static MainCanvas canvas;
	public static MainScreen screen;

	public static void start() throws Exception {
		File jad = File.createTempFile("circles", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-Name: Circles\nMIDlet-Version: 1.0.0\n");
		w.close();
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "sk.minotra.AppLauncher", "--propertiesjad", jad.getPath() });
		waitUntil("the canvas", () -> AppLauncher.instance != null
				&& Display.getDisplay(AppLauncher.instance).getCurrent() instanceof MainCanvas);
		canvas = (MainCanvas) Display.getDisplay(AppLauncher.instance).getCurrent();
		screen = (MainScreen) get(canvas, "screen");
	}

	/** Starts the game and answers the logo, the language grid (English) and the sound prompt. */
	public static void toMenu(int soundAnswer) throws Exception {
		start();
		waitState(MainScreen.STATE_INTRO, MainScreen.SUBSTATE_LOGO);
		key(SELECT);
		waitState(MainScreen.STATE_INTRO, MainScreen.SUBSTATE_LANGUAGE);
		key(SELECT);
		waitState(MainScreen.STATE_INTRO, MainScreen.SUBSTATE_SOUND_PROMPT);
		key(soundAnswer);
		waitState(MainScreen.STATE_MENU, MainScreen.SUBSTATE_MENU_MAIN);
	}

	/** From the main menu through the controls hint into a round. */
	public static GameBoard play() throws Exception {
		key(SELECT);
		if (state() == MainScreen.STATE_GAME && screen.subState == MainScreen.SUBSTATE_CONTROLS)
			key(SELECT);
		waitState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_PLAY);
		return board();
	}

	public static void key(int keyCode) throws InterruptedException {
		press(keyCode);
		Thread.sleep(50);
		release(keyCode);
		Thread.sleep(50);
	}

	public static void press(int keyCode) {
		canvas.keyPressed(keyCode);
	}

	public static void release(int keyCode) {
		canvas.keyReleased(keyCode);
	}

	/** The host covers the game (a call, another application) and later shows it again. */
	public static void hide() {
		canvas.hideNotify();
	}

	public static void show() {
		canvas.showNotify();
	}

	public static int state() {
		return ((Integer) get(screen, "state")).intValue();
	}

	public static GameBoard board() {
		return (GameBoard) get(screen, "board");
	}

	/** Paints the current screen into an image, as the device would. */
	public static void paint() {
		Image image = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
		synchronized (canvas) {
			screen.paint(image.getGraphics());
		}
	}

	public static void waitState(int state, int subState) throws InterruptedException {
		waitUntil("state " + state + "/" + subState, () -> state() == state && screen.subState == subState);
	}

	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static Object get(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
