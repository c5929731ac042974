package unnamed;

/**
 * A key file could not be read or written.
 */
public class KeyFileException extends Exception {
    public KeyFileException(String message) {
        super(message);
    }
}
