package sk.minotra.util;

/**
 * Sine and cosine of whole degrees in fixed point, 256 = 1.0. Any angle is taken modulo 360;
 * with y growing downward, growing angles turn clockwise on the screen.
 */
public final class TrigTable
{
	private static final int[] SIN = new int[360];

	static
	{
		for (int i = 0; i < 360; i++)
			SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 256 + 0.5);
	}

	public static int sin(int degrees)
	{
		degrees %= 360;
		return SIN[degrees < 0 ? degrees + 360 : degrees];
	}

	public static int cos(int degrees)
	{
		return sin(degrees + 90);
	}
}
