package sk.minotra;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import sk.minotra.gui.Button;
import sk.minotra.solitaire.GameScreenManager;

/** Test helper: starts the solitaire once per JVM in MicroEmulator (headless, 240x320) and drives
 *  its canvas by touch, as the device does. */
public final class Game {
	public static MainCanvas canvas;

	public static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "sk.minotra.X" });
		waitUntil("the canvas", () -> X.instance != null
				&& Display.getDisplay(X.instance).getCurrent() instanceof MainCanvas);
		canvas = (MainCanvas) Display.getDisplay(X.instance).getCurrent();
		waitState(0);
	}

	/** Starts the game and taps through the splash, English and the sound question. */
	public static void toHub(boolean sound) throws Exception {
		start();
		tap(120, 160);
		waitState(1);
		tap("languageScreen", "englishButton");
		tap("optionsScreen", sound ? "onButton" : "offButton");
		waitState(3);
	}

	/** Taps the centre of a button of one of the manager's screens. */
	public static void tap(String screen, String button) throws InterruptedException {
		Button b = (Button) get(screen(screen), button);
		tap(b.position.x, b.position.y);
	}

	public static void tap(int x, int y) throws InterruptedException {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		Thread.sleep(50);
	}

	public static void drag(int x, int y, int toY) throws InterruptedException {
		canvas.pointerPressed(x, y);
		canvas.pointerDragged(x, toY);
		canvas.pointerReleased(x, toY);
	}

	/** Paints the current screen into an image, as the device would. */
	public static void paint() {
		canvas.paint(Image.createImage(MainCanvas.width, MainCanvas.height).getGraphics());
	}

	public static Object screen(String name) {
		return get(GameScreenManager.class, name);
	}

	public static int state() {
		return ((Integer) get(GameScreenManager.class, "currentState")).intValue();
	}

	public static void waitState(int state) throws InterruptedException {
		waitUntil("state " + state, () -> state() == state);
	}

	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The first field of an object that holds the given type, such as a board's columns. */
	public static Object get(Object owner, Class type) {
		Field[] fields = owner.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
			if (type.isAssignableFrom(fields[i].getType()))
				return get(owner, fields[i].getName());
		throw new AssertionError("no " + type.getName() + " in " + owner);
	}

	/** A field of an object, or a static field when owner is a Class. */
	public static Object get(Object owner, String name) {
		try {
			Class type = owner instanceof Class ? (Class) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
