package unnamed;

/**
 * Takes a client command line apart token by token. Tokens are separated by blanks; a token in
 * double quotes may hold blanks (the quotes are dropped). <code>remainder</code> always holds the
 * trimmed text after the tokens taken so far.
 */
final class CommandTokenizer {

    String remainder;

    CommandTokenizer(String command) {
        remainder = command == null ? "" : command.trim();
    }

    /**
     * Returns the next token without taking it, or "" at the end.
     */
    String peekToken() {
        return token(remainder)[0];
    }

    /**
     * Takes the next token, or returns "" at the end.
     */
    String nextToken() {
        String[] t = token(remainder);
        remainder = t[1];
        return t[0];
    }

    void skipToken() {
        nextToken();
    }

    private static String[] token(String s) {
        int n = s.length();
        if (n == 0)
            return new String[] { "", "" };
        int end;
        String tok;
        if (s.charAt(0) == '"' && s.indexOf('"', 1) > 0) {
            end = s.indexOf('"', 1);
            tok = s.substring(1, end);
            end++;
        } else {
            end = 0;
            while (end < n && s.charAt(end) != ' ' && s.charAt(end) != '\t')
                end++;
            tok = s.substring(0, end);
        }
        return new String[] { tok, s.substring(end).trim() };
    }
}
