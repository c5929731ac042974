package unnamed;

/** Checked exception carrying a message. */
final class ServerException extends Exception {

    // constructor:

    /** Creates a new ServerException instance.
     *
     * @param message The exception message or null. */
    ServerException(String message) {
	// Carries only the message; no cause is attached.
	super(message);
    }
}
