/*
 * Holds a four-slot score buffer and a two-slot time buffer; clearBuffers refills every slot of
 * both through Tokenizer.fillNegative.
 */
package sk.minotra.util;

public final class Buffers {

    private static int[] scoreBuffer = new int[4];
    private static int[] timeBuffer = new int[2];

    public static void clearBuffers() {
        Tokenizer.fillNegative(timeBuffer);
        Tokenizer.fillNegative(scoreBuffer);
    }

}
