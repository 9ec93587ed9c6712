/*
 * Stand-in for the 2D physics library that the basketball game (003) calls: a body's shape.
 * Written from the game's calls only; see stubs/physics in the README.
 */
package a.a.a;

import a.a.a.a.a_2;

/**
 * A circle or a rectangle, with its elasticity and friction. Sizes are kept in fixed point.
 */
public class f {
    boolean circle;
    /** Radius of a circle; half the width and height of a rectangle (fixed point). */
    int radius;
    int halfWidth;
    int halfHeight;
    /** Percent of the normal speed kept in a bounce; two shapes' values multiply. */
    int elasticity = 100;
    /** Percent of the sliding speed lost at each contact; the larger of two shapes' values acts. */
    int friction;

    /** A circle of the given radius in pixels. */
    public static f a(int radius) {
        f shape = new f();
        shape.circle = true;
        shape.radius = shape.halfWidth = shape.halfHeight = radius << a_2.SHIFT;
        return shape;
    }

    /** A rectangle of the given full width and height in pixels, centred on its body. */
    public static f a(int width, int height) {
        f shape = new f();
        shape.halfWidth = width << a_2.SHIFT >> 1;
        shape.halfHeight = height << a_2.SHIFT >> 1;
        return shape;
    }

    /** Sets the elasticity in percent (0 stops dead, 100 bounces back at full speed). */
    public void b(int percent) {
        elasticity = percent;
    }

    /** Sets the friction in percent of the sliding speed lost per contact. */
    public void c(int percent) {
        friction = percent;
    }
}
