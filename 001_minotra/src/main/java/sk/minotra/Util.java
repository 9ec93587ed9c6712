/*
 * Static helpers for random numbers and for loading images and sprites, returning null rather than
 * throwing when loading fails.
 */
package sk.minotra;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Util {
	private static Random random = new Random();

	/**
	 * The result keeps the sign of nextInt, so it lies in -(range-1)..range-1; a range of 0 throws
	 * ArithmeticException.
	 */
	static final int randomModulo(final int range) {
		return Util.random.nextInt() % range;
	}

	static final int randomIndex(final int range) {
		if (range == 1)
			return 0;

		return Math.abs(random.nextInt() % range);
	}

	static final Image loadImage(final String path) {
		Image result = null;
		try {
			result = Image.createImage(path);
		} catch (Throwable throwable) {
		}
		System.gc();
		return result;
	}

	static final Sprite createSprite(final Image image, final int frameCount,
			final int animCount) {
		Sprite sprite = null;
		try {
			// Frame width is the image width over frameCount, e.g. 400 px over 8 frames gives 50;
			// a null image ends in a null sprite.
			final int width = image.getWidth() / frameCount;
			final int height = image.getHeight();
			sprite = new Sprite(image, width, height);
		} catch (Throwable throwable) {
		}
		return sprite;
	}
}
