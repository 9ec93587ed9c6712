package sk.minotra.util;

/**
 * Searches in arrays.
 */
public final class ArrayUtil {
	/** The first index of value in array, or -1 when it is not there. */
	public static int indexOf(int[] array, int value) {
		for (int i = 0; i < array.length; i++)
			if (array[i] == value)
				return i;
		return -1;
	}
}
