package sk.minotra.input;

import javax.microedition.lcdui.Canvas;

/** Keys held down at the moment. The game canvas reports each press and release; the games ask
 *  for a key code or for an action in their own numbering: 1 up, 2 down, 3 left, 4 right, 5 fire.
 */
public final class KeyState {
	/** Soft key codes of the usual handsets: -6/-7, -21/-22 on some, 21/22 on others. */
	private static final int[] LEFT_SOFT_KEYS = { -6, -21, 21 };
	private static final int[] RIGHT_SOFT_KEYS = { -7, -22, 22 };

	/** Canvas that maps key codes to game actions; set by the game canvas. */
	public static Canvas canvas;

	private static int[] held = new int[8];
	private static int count;

	public static synchronized void keyPressed(int keyCode) {
		if (isKeyPressed(keyCode))
			return;
		if (count == held.length) {
			int[] grown = new int[count * 2];
			System.arraycopy(held, 0, grown, 0, count);
			held = grown;
		}
		held[count++] = keyCode;
	}

	public static synchronized void keyReleased(int keyCode) {
		for (int i = 0; i < count; i++) {
			if (held[i] == keyCode) {
				held[i] = held[--count];
				return;
			}
		}
	}

	public static synchronized void reset() {
		count = 0;
	}

	public static synchronized boolean isKeyPressed(int keyCode) {
		for (int i = 0; i < count; i++) {
			if (held[i] == keyCode)
				return true;
		}
		return false;
	}

	/** True while a held key maps to the action (1 up, 2 down, 3 left, 4 right, 5 fire). */
	public static synchronized boolean isActionPressed(int action) {
		for (int i = 0; i < count; i++) {
			if (actionOf(held[i]) == action)
				return true;
		}
		return false;
	}

	public static boolean isLeftSoftKey(int keyCode) {
		return contains(LEFT_SOFT_KEYS, keyCode);
	}

	public static boolean isRightSoftKey(int keyCode) {
		return contains(RIGHT_SOFT_KEYS, keyCode);
	}

	private static boolean contains(int[] codes, int keyCode) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == keyCode)
				return true;
		}
		return false;
	}

	private static int actionOf(int keyCode) {
		if (canvas == null || isLeftSoftKey(keyCode) || isRightSoftKey(keyCode))
			return 0;
		int gameAction;
		try {
			gameAction = canvas.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
		switch (gameAction) {
		case Canvas.UP:
			return 1;
		case Canvas.DOWN:
			return 2;
		case Canvas.LEFT:
			return 3;
		case Canvas.RIGHT:
			return 4;
		case Canvas.FIRE:
			return 5;
		}
		return 0;
	}
}
