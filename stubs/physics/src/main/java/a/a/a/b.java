/*
 * Stand-in for the 2D physics library that the basketball game (003) calls: the world.
 * Written from the game's calls only; see stubs/physics in the README.
 */
package a.a.a;

import java.util.Vector;

import a.a.a.a.a_2;

/**
 * The world: its bodies, gravity and time step. Each step moves the dynamic bodies and makes
 * them bounce off the interacting bodies they touch.
 */
public class b {
    private static final int SHIFT = a_2.SHIFT;
    /** Longest move of a body within one sub-step (2 pixels), so that nothing is tunnelled. */
    private static final int MAX_MOVE = 2 << SHIFT;

    private Vector bodies = new Vector();
    /** Downward acceleration in pixels per time unit squared (fixed point). */
    private int gravity;
    /** Time step in time units (fixed point). */
    private int step = a_2.ONE >> 4;

    /** Empties the world. */
    public void a() {
        bodies.removeAllElements();
    }

    /** Sets gravity in quarter pixels per time unit squared (400 falls at 100 px per unit squared). */
    public void a(int quarterPixels) {
        gravity = quarterPixels << SHIFT - 2;
    }

    /** Sets the time step of b() in 1/1024 of a time unit. */
    public void b(int step) {
        this.step = step;
    }

    /** Adds a body; a body already in the world is not added twice. */
    public void a(h body) {
        if (body != null && !bodies.contains(body)) {
            bodies.addElement(body);
        }
    }

    /** Removes a body; one that is not in the world is ignored. */
    public void b(h body) {
        bodies.removeElement(body);
    }

    /**
     * Advances the world by one time step: each dynamic body moves in sub-steps of at most 2
     * pixels and is pushed out of, and bounces off, every interacting body that stays put and
     * that it overlaps; then gravity speeds it up, so that a body at rest keeps a small downward
     * speed.
     */
    public void b() {
        int gain = (int) ((long) gravity * step >> SHIFT);
        for (int index = 0; index < bodies.size(); index++) {
            h body = (h) bodies.elementAt(index);
            if (!body.dynamic) {
                continue;
            }
            body.newStep();
            a_2 velocity = body.velocity;
            long moveX = (long) velocity.a * step >> SHIFT;
            long moveY = (long) velocity.b * step >> SHIFT;
            int parts = 1 + (int) (Math.max(Math.abs(moveX), Math.abs(moveY)) / MAX_MOVE);
            for (int part = 0; part < parts; part++) {
                body.position.a += (int) (((long) velocity.a * step >> SHIFT) / parts);
                body.position.b += (int) (((long) velocity.b * step >> SHIFT) / parts);
                for (int other = 0; body.interacting && other < bodies.size(); other++) {
                    h obstacle = (h) bodies.elementAt(other);
                    if (!obstacle.dynamic && obstacle.interacting) {
                        collide(body, obstacle, gain);
                    }
                }
            }
            velocity.b += gain;
        }
    }

    /**
     * Separates a dynamic body from a body that stays put and that it overlaps, and reflects the
     * speed at which it approaches, scaled by both elasticities; friction slows its sliding. gain
     * is the speed that gravity adds in one step.
     */
    private static void collide(h body, h obstacle, int gain) {
        int[] hit = body.contact(obstacle);
        if (hit == null) {
            return;
        }
        int normalX = hit[0];
        int normalY = hit[1];
        int pushX = (int) ((long) normalX * hit[2] >> SHIFT);
        int pushY = (int) ((long) normalY * hit[2] >> SHIFT);
        if (!body.touched.contains(obstacle)) {
            body.touched.addElement(obstacle);
        }
        body.position.a += pushX;
        body.position.b += pushY;
        int speedX = body.velocity.a;
        int speedY = body.velocity.b;
        long normalSpeed = (long) speedX * normalX + (long) speedY * normalY >> SHIFT;
        if (normalSpeed >= 0) {
            return;
        }
        int elasticity = body.shape.elasticity * obstacle.shape.elasticity / 100;
        // Meeting a surface slower than four steps of the gravity that presses the body against it
        // stops instead of bouncing, so that a body can come to rest; a side-on impact bounces.
        if (-normalSpeed < (long) -normalY * (gain << 2) >> SHIFT) {
            elasticity = 0;
        }
        long change = -normalSpeed * (100 + elasticity) / 100;
        // Friction takes its percent of the sliding speed. On a nearly level surface, sliding
        // slower than one step of gravity stops; on a slope or a corner the body rolls on.
        long slide = (long) speedY * normalX - (long) speedX * normalY >> SHIFT;
        int friction = Math.max(body.shape.friction, obstacle.shape.friction);
        long slowdown = 0;
        if (friction > 0) {
            boolean level = Math.abs(normalX) < a_2.ONE >> 5;
            slowdown = level && Math.abs(slide) <= gain ? slide : slide * friction / 100;
        }
        int deltaX = (int) (change * normalX + slowdown * normalY >> SHIFT);
        int deltaY = (int) (change * normalY - slowdown * normalX >> SHIFT);
        body.velocity.a += deltaX;
        body.velocity.b += deltaY;
    }
}
