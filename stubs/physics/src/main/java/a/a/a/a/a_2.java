/*
 * Stand-in for the 2D physics library that the basketball game (003) calls: the fixed-point
 * vector. Written from the game's calls only; see stubs/physics in the README.
 */
package a.a.a.a;

/**
 * A 2D vector in fixed point: a is x and b is y, in 1/1024 of a pixel for positions and of a
 * pixel per time unit for velocities. Screen y grows downward.
 */
public class a_2 {
    /** Fractional bits of every fixed-point value of the library (positions, velocities, time). */
    public static final int SHIFT = 10;
    public static final int ONE = 1 << SHIFT;

    public int a;
    public int b;

    /** A vector from raw fixed-point values. */
    public a_2(int x, int y) {
        a = x;
        b = y;
    }

    /** A vector from whole pixels (or pixels per time unit). */
    public static a_2 a(int x, int y) {
        return new a_2(x << SHIFT, y << SHIFT);
    }

    /** x rounded to whole pixels. */
    public int i() {
        return a + (ONE >> 1) >> SHIFT;
    }

    /** y rounded to whole pixels. */
    public int j() {
        return b + (ONE >> 1) >> SHIFT;
    }
}
