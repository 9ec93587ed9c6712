package sk.minotra.gui;

/** An icon of the result and score screens; the code uses no member of it. */
public final class Icon {
}
