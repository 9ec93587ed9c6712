/*
 * Sends scores to a highscore HTTP server and fetches ranked tables from it, using the connection
 * this class inherits. Each request packs its fields into a comma-separated string, XOR-chains it
 * with scramble, hex-encodes the bytes with toHex and sends the result as the "a" query parameter.
 * Each call connects, requires status 200, reads the body and disconnects in a finally block. Any
 * failure, including a non-200 status, reaches the caller unchanged through rethrow.
 */
package sk.minotra.highscore;

import java.util.Vector;

import sk.minotra.net.ServerConnection;

public final class HighscoreClient extends ServerConnection {
    /**
     * Lowercase hex digits, indexed by a 4-bit nibble value.
     */
    private static final char[] HEX_DIGITS;

    // XOR-chains each char with the previous one, seeded with the length.
    private static final String scramble(final String text) {
        // Each char is XORed with the previous plain char, not the previous scrambled one. For
        // "ab": 'a' (97) ^ 2 gives 99, then 'b' (98) ^ 97 gives 3.
        final char[] charArray = text.toCharArray();
        int length = charArray.length;
        for (int i = 0; i < charArray.length; ++i) {
            final char c = charArray[i];
            charArray[i] ^= (char) length;
            length = c;
        }
        return new String(charArray);
    }

    private static final String toHex(final byte[] bytes) {
        // Two output chars per byte, high nibble first, so 0x3C becomes "3c".
        final StringBuffer sb = new StringBuffer(bytes.length << 1);
        for (int i = 0; i < bytes.length; ++i) {
            sb.append(HighscoreClient.HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            sb.append(HighscoreClient.HEX_DIGITS[bytes[i] & 0xF]);
        }
        return sb.toString();
    }

    /**
     * Returns the integer in the response body, which HighscoreTable.submitEntry keeps as the
     * server id unless it is -1. A gameType of 0 leaves the middle field empty, so the payload is
     * "g,,1200" rather than "g,2,1200".
     */
    public final int submitScore(final String gameId, final int gameType, final ScoreEntry scoreEntry) {
        try {
                // getBytes() uses the platform default charset, so chars scrambled above 127
                // encode according to that charset.
                this.connect(url("http://highscores.example") + "/api/sendscore?sessionId=" + this.getResponseBody() + "&a=" + toHex(scramble(gameId + "," + ((gameType == 0) ? "" : "" + gameType) + "," + scoreEntry.value).getBytes()));
            try {
                final int responseCode;
                if ((responseCode = this.connection.getResponseCode()) != 200) {
                    throw new Exception("HTTP error: " + responseCode);
                }
                // A body that is not a plain integer throws NumberFormatException, which the outer
                // catch passes on.
                return Integer.parseInt(this.readResponse());
            } finally {
                this.disconnect();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the raw response body, which HighscoreTable.syncWithServer splits on "|" and ",".
     */
    public final String fetchTable(final String gameId, final int gameType, final int capacity, final Vector entries) {
        try {
                // Colon-separated server ids of the entries to rank
                String ids = "";
                // With an empty vector the ids field stays empty, so the payload ends with
                // "capacity,".
                for (int i = 0; i < entries.size(); ++i) {
                    final ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
                    if (i > 0) {
                        ids = ids + ":";
                    }
                    ids = ids + entry.serverId;
                }
                this.connect(url("http://highscores.example") + "/api/gettable?a=" + toHex(scramble(gameId + "," + ((gameType == 0) ? "" : "" + gameType) + "," + capacity + "," + ids).getBytes()));
            try {
                int responseCode;
                if ((responseCode = this.connection.getResponseCode()) != 200) {
                    throw new Exception("HTTP error: " + responseCode);
                }
                return this.readResponse();
            } finally {
                this.disconnect();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged. The RuntimeException
        // return type only lets callers write "throw rethrow(...)", which shows the compiler that
        // the method ends there.
        throw (T) thrown;
    }

    static {
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    }
}
