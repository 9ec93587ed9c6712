package sk.minotra.util;

/**
 * Specialny stringtokenizer ktory robi rozklad retazca
 * na string tokeny podla delimitera. delimiter
 * moze byt lubovolnej dlzky.
 */
public final class Tokenizer {
    private String string;
    private String delimiter;

    public Tokenizer() {
    }
    
  
    /**
     * Overwrites every slot with -9999999 as an "unset" marker; an empty array is left unchanged.
     */
    public static void fillNegative(int[] buffer) {
        for (int i = 0; i < buffer.length; i++) {

            buffer[i] = -9999999;

        }
    }


    public Tokenizer(String text, String delim) {
        string = text;
        delimiter = delim;
    }


    /**
     * Becomes false only after nextToken has returned the last piece, so a trailing delimiter
     * still yields one more, empty, token.
     */
    public final boolean hasText() {
        if (string != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the text before the next delimiter and drops it together with the delimiter, e.g.
     * "a::b" with "::" gives "a", then "b". Calling it again after hasText is false throws a
     * NullPointerException.
     */
    public final String nextToken() {

        String token;
        int index = string.indexOf(delimiter);
        if (index != -1) {
            token = string.substring(0, index);
            string = string.substring(index + delimiter.length());
        } else {// uz nie je donho nic ine
            token = string;
            string = null; // uz nie je nic dalsie
        }
        return token;
    }

}
