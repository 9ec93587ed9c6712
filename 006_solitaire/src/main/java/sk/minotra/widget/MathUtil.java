/*
 * Integer maxima of two or three values.
 */
package sk.minotra.widget;

public final class MathUtil
{
	public static int max(int a,int b)
	{
		// On a tie b is returned.
		return a>b ? a : b;
	}
	
	public static int max(int a,int b,int c)
	{
		return max(max(a,b),c);
	}
}
