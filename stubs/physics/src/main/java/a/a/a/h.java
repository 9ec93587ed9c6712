/*
 * Stand-in for the 2D physics library that the basketball game (003) calls: a body.
 * Written from the game's calls only; see stubs/physics in the README.
 */
package a.a.a;

import java.util.Vector;

import a.a.a.a.a_2;

/**
 * A body: a shape at a position (its centre), with a velocity and a rotation. Only dynamic
 * bodies fall and move; the others stay where they are put. A body that does not interact is
 * passed through, but overlap tests still see it.
 */
public class h {
    private static final int SHIFT = a_2.SHIFT;
    private static final int ONE = a_2.ONE;

    final f shape;
    final boolean dynamic;
    final a_2 position;
    final a_2 velocity = new a_2(0, 0);
    boolean interacting = true;
    /** The bodies this one bounced off in the world's current step and in the step before. */
    Vector touched = new Vector();
    Vector touchedBefore = new Vector();
    /** Cosine and sine of the rotation (fixed point). */
    private int cos = ONE;
    private int sin;

    /** A body centred at (x, y) pixels; dynamic bodies fall and bounce, the others stay put. */
    public h(int x, int y, f shape, boolean dynamic) {
        this.shape = shape;
        this.dynamic = dynamic;
        position = a_2.a(x, y);
    }

    /** The position of the centre (the live vector). */
    public a_2 e() {
        return position;
    }

    /** The velocity (the live vector: writes to it change the body's motion). */
    public a_2 f() {
        return velocity;
    }

    /** Moves the centre to the given position. */
    public void b(a_2 point) {
        position.a = point.a;
        position.b = point.b;
    }

    /** Applies an impulse to a body of unit mass: the velocity grows by the given vector. */
    public void c(a_2 impulse) {
        velocity.a += impulse.a;
        velocity.b += impulse.b;
    }

    /** Switches collision response with other bodies on or off. */
    public void a(boolean on) {
        interacting = on;
    }

    /** Sets the rotation in degrees, clockwise on the screen. */
    public void b(int degrees) {
        double angle = Math.toRadians(degrees);
        cos = (int) Math.floor(Math.cos(angle) * ONE + 0.5);
        sin = (int) Math.floor(Math.sin(angle) * ONE + 0.5);
    }

    /**
     * Tests this body against another: null when they don't overlap, else {nx, ny, depth} with
     * the unit normal pointing from the other body towards this one and the depth of the overlap
     * (fixed point). Rectangles against rectangles are tested as unrotated boxes.
     */
    int[] contact(h other) {
        if (shape.circle) {
            if (other.shape.circle) {
                return circleContact(other);
            }
            return other.boxContact(position.a, position.b, shape.radius);
        }
        if (other.shape.circle) {
            int[] hit = boxContact(other.position.a, other.position.b, other.shape.radius);
            if (hit != null) {
                hit[0] = -hit[0];
                hit[1] = -hit[1];
            }
            return hit;
        }
        int dx = position.a - other.position.a;
        int dy = position.b - other.position.b;
        int overlapX = shape.halfWidth + other.shape.halfWidth - Math.abs(dx);
        int overlapY = shape.halfHeight + other.shape.halfHeight - Math.abs(dy);
        if (overlapX <= 0 || overlapY <= 0) {
            return null;
        }
        if (overlapX < overlapY) {
            return new int[] {dx < 0 ? -ONE : ONE, 0, overlapX};
        }
        return new int[] {0, dy < 0 ? -ONE : ONE, overlapY};
    }

    /** Whether this body bounced off the other in the current or the previous step. */
    boolean touched(h other) {
        return touched.contains(other) || touchedBefore.contains(other);
    }

    /** Starts a step: what was touched in the step before is forgotten. */
    void newStep() {
        Vector oldest = touchedBefore;
        touchedBefore = touched;
        touched = oldest;
        touched.removeAllElements();
    }

    private int[] circleContact(h other) {
        int dx = position.a - other.position.a;
        int dy = position.b - other.position.b;
        long reach = shape.radius + other.shape.radius;
        long square = (long) dx * dx + (long) dy * dy;
        if (square >= reach * reach) {
            return null;
        }
        int distance = sqrt(square);
        if (distance == 0) {
            return new int[] {0, -ONE, (int) reach};
        }
        return new int[] {(int) (((long) dx << SHIFT) / distance), (int) (((long) dy << SHIFT) / distance),
                (int) reach - distance};
    }

    /**
     * Tests a circle centred at (x, y) with the given radius against this body's rectangle. The
     * normal points from the rectangle towards the circle.
     */
    private int[] boxContact(int x, int y, int radius) {
        long dx = x - position.a;
        long dy = y - position.b;
        // The circle's centre in the rectangle's own axes
        int localX = (int) (dx * cos + dy * sin >> SHIFT);
        int localY = (int) (dy * cos - dx * sin >> SHIFT);
        int nearX = Math.max(-shape.halfWidth, Math.min(shape.halfWidth, localX));
        int nearY = Math.max(-shape.halfHeight, Math.min(shape.halfHeight, localY));
        int normalX;
        int normalY;
        int depth;
        if (nearX != localX || nearY != localY) {
            long outX = localX - nearX;
            long outY = localY - nearY;
            long square = outX * outX + outY * outY;
            if (square >= (long) radius * radius) {
                return null;
            }
            int distance = sqrt(square);
            normalX = (int) ((outX << SHIFT) / distance);
            normalY = (int) ((outY << SHIFT) / distance);
            depth = radius - distance;
        } else {
            // The centre is inside: leave by the nearest side
            int insideX = shape.halfWidth - Math.abs(localX);
            int insideY = shape.halfHeight - Math.abs(localY);
            normalX = 0;
            normalY = 0;
            if (insideX < insideY) {
                normalX = localX < 0 ? -ONE : ONE;
                depth = insideX + radius;
            } else {
                normalY = localY < 0 ? -ONE : ONE;
                depth = insideY + radius;
            }
        }
        return new int[] {(int) ((long) normalX * cos - (long) normalY * sin >> SHIFT),
                (int) ((long) normalX * sin + (long) normalY * cos >> SHIFT), depth};
    }

    private static int sqrt(long value) {
        long root = value;
        long next = value + 1 >> 1;
        while (next < root) {
            root = next;
            next = root + value / root >> 1;
        }
        return (int) root;
    }
}
