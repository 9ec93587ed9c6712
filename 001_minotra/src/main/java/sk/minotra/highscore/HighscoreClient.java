package sk.minotra.highscore;

import java.util.Vector;

import sk.minotra.net.ServerConnection;

public final class HighscoreClient extends ServerConnection {
    private static final char[] HEX_DIGITS;

    // XOR-chains each char with the previous one, seeded with the length.
    private static final String scramble(final String s) {
        final char[] charArray = s.toCharArray();
        int length = charArray.length;
        for (int i = 0; i < charArray.length; ++i) {
            final char c = charArray[i];
            charArray[i] ^= (char) length;
            length = c;
        }
        return new String(charArray);
    }

    private static final String toHex(final byte[] array) {
        final StringBuffer sb = new StringBuffer(array.length << 1);
        for (int i = 0; i < array.length; ++i) {
            sb.append(HighscoreClient.HEX_DIGITS[(array[i] & 0xF0) >>> 4]);
            sb.append(HighscoreClient.HEX_DIGITS[array[i] & 0xF]);
        }
        return sb.toString();
    }

    public final int submitScore(String s, final int n, final ScoreEntry scoreEntry) {
        try {
                this.connect(new StringBuffer().append(url("http://highscores.example")).append("/api/sendscore?sessionId=").append(this.getResponseBody()).append("&a=").append(toHex(scramble(new StringBuffer().append(s).append(",").append((n == 0) ? "" : new StringBuffer().append(n).append("").toString()).append(",").append(scoreEntry.value).toString()).getBytes())).toString());
            try {
                final int responseCode;
                if ((responseCode = this.connection.getResponseCode()) != 200) {
                    throw new Exception(new StringBuffer().append("HTTP error: ").append(responseCode).toString());
                }
                s = this.readResponse();
                return Integer.parseInt(s);
            } finally {
                this.disconnect();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final String fetchTable(final String s, final int n, final int n2, final Vector vector) {
        try {
                // Colon-separated server ids of the entries to rank
                String ids = "";
                for (int i = 0; i < vector.size(); ++i) {
                    final ScoreEntry entry = (ScoreEntry) vector.elementAt(i);
                    if (i > 0) {
                        ids = new StringBuffer().append(ids).append(":").toString();
                    }
                    ids = new StringBuffer().append(ids).append(entry.serverId).toString();
                }
                this.connect(new StringBuffer().append(url("http://highscores.example")).append("/api/gettable?a=").append(toHex(scramble(new StringBuffer().append(s).append(",").append((n == 0) ? "" : new StringBuffer().append(n).append("").toString()).append(",").append(n2).append(",").append(ids).toString()).getBytes())).toString());
            try {
                int responseCode;
                if ((responseCode = this.connection.getResponseCode()) != 200) {
                    throw new Exception(new StringBuffer().append("HTTP error: ").append(responseCode).toString());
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
        throw (T) thrown;
    }

    static {
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    }
}
