/*
 * Stand-in for the 2D physics library that the basketball game (003) calls: the collision test.
 * Written from the game's calls only; see stubs/physics in the README.
 */
package a.a.a;

/**
 * Collision tests between bodies.
 */
public class a_2 {
    /**
     * An overlap test, made afresh on every call and whether or not the bodies interact: null
     * when the two bodies don't overlap, else the vector (fixed point) by which the second body
     * would have to move to stop overlapping the first. A bounce separates two bodies at once, so
     * bodies that bounced off each other in the world's last two steps count as touching (a zero
     * vector when they are apart again).
     */
    public static Object a(h first, h second) {
        int[] hit = second.contact(first);
        if (hit == null) {
            return first.touched(second) || second.touched(first) ? new a.a.a.a.a_2(0, 0) : null;
        }
        return new a.a.a.a.a_2((int) ((long) hit[0] * hit[2] >> a.a.a.a.a_2.SHIFT),
                (int) ((long) hit[1] * hit[2] >> a.a.a.a.a_2.SHIFT));
    }
}
