/*
 * Checked exception built from a message; only the message reaches the superclass.
 */
package unnamed;

public final class NativeException extends Exception {
    public NativeException(String message) {
        this(message, null, null);
    }

    private NativeException(String message, String detail, Throwable cause) {
        super(message);
    }
}
