package sk.minotra;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import a.a.a.h;
import a.a.a.a.a_2;
import sk.minotra.game.GameScreen;
import sk.minotra.game.SplashScreen;

/** Starts Basketball once per JVM in MicroEmulator (headless, 240x320) with its jad's properties, and drives
 *  its canvas the way the device does. */
final class GameRun {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static File jad;

	/** Starts X and waits for its splash screen, then for the game screen. */
	static GameCanvasView start() throws Exception {
		jad = jad();
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "sk.minotra.X", "--propertiesjad", jad.getAbsolutePath() });
		waitFor("the game canvas is shown", () -> X.instance != null
				&& Display.getDisplay(X.instance).getCurrent() instanceof GameCanvasView);
		waitFor("the splash screen", () -> top() instanceof SplashScreen);
		waitFor("the game screen", () -> top() instanceof GameScreen);
		return canvas();
	}

	/** The suite's jad as the build writes it (process-resources), from the module or the root. */
	private static File jad() {
		File jad = new File("target/Basketball.jad");
		return jad.exists() ? jad : new File("003_minotra/target/Basketball.jad");
	}

	static String jadProperty(String name) throws Exception {
		for (String line : Files.readAllLines(jad.toPath(), java.nio.charset.StandardCharsets.UTF_8))
			if (line.startsWith(name + ":"))
				return line.substring(name.length() + 1).trim();
		return null;
	}

	static GameCanvasView canvas() {
		return (GameCanvasView) Display.getDisplay(X.instance).getCurrent();
	}

	static Object top() throws Exception {
		Vector screens = (Vector) get(GameCanvasView.class, null, "screens");
		return screens == null || screens.isEmpty() ? null : screens.lastElement();
	}

	static GameScreen game() throws Exception {
		return (GameScreen) top();
	}

	/** A key pressed and released on the canvas. */
	static void press(int keyCode) throws Exception {
		canvas().keyPressed(keyCode);
		canvas().keyReleased(keyCode);
		Thread.sleep(50);
	}

	static int state() throws Exception {
		return ((Integer) get(game(), "state")).intValue();
	}

	/** The game screen painted into an image of the screen's size. */
	static Image paint() throws Exception {
		Image image = Image.createImage(GameCanvasView.screenWidth, GameCanvasView.screenHeight);
		game().paint(image.getGraphics());
		return image;
	}

	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	/** From the main menu (cursor on play) into a round; waits until the hoop stands. */
	static GameScreen play() throws Exception {
		press(FIRE);
		waitFor("the hoop", GameRun::hoopStands);
		return game();
	}

	static boolean hoopStands() throws Exception {
		return (Boolean) get(game(), "hoopReady") && (Integer) get(game(), "slideOffset") <= 0;
	}

	/** 0, 1 the rim edges, 2 the board, 3, 4 the upper and lower sensors. */
	static h hoop(int index) throws Exception {
		return ((h[]) get(game(), "hoopBodies"))[index];
	}

	static h ball() throws Exception {
		return (h) get(game(), "ball");
	}

	/** Holds the play loop (the pause state) while the ball is put at (x, y) pixels with a speed of
	 *  (vx, vy) pixels a time unit, then lets it go on. */
	static void place(int x, int y, int vx, int vy) throws Exception {
		set(game(), "state", new Integer(5));
		Thread.sleep(120);
		ball().b(a_2.a(x, y));
		ball().f().a = vx << 10;
		ball().f().b = vy << 10;
		set(game(), "state", new Integer(1));
	}

	/** A throw (a tap), then the ball taken out of its flight and let fall from `above` pixels over the
	 *  middle of the hoop (dx aside), the shot clock set to `clock` ms unless null; returns once the
	 *  basket is scored. */
	static void shoot(int dx, int above, Long clock) throws Exception {
		waitFor("the hoop", GameRun::hoopStands);
		final int score = (Integer) get(game(), "score");
		canvas().pointerPressed(GameCanvasView.screenWidth / 2, GameCanvasView.screenHeight / 2);
		canvas().pointerReleased(GameCanvasView.screenWidth / 2, GameCanvasView.screenHeight / 2);
		place(hoop(3).e().i() + dx, hoop(0).e().j() - above, 0, 0);
		if (clock != null)
			set(game(), "timeLeft", clock);
		waitFor("a basket", () -> (Integer) get(game(), "score") > score);
		Thread.sleep(100);
	}

	static Object get(Object owner, String name) throws Exception {
		return get(owner.getClass(), owner, name);
	}

	static Object get(Class type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20))
			if (condition.call().booleanValue())
				return;
		fail("timed out waiting for " + what);
	}
}
