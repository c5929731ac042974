package unnamed;

/**
 * The connection the operation ran on went away (SFTP status 7, end of stream).
 */
public final class AbortException extends RemoteException {
    public AbortException() {
    }

    public AbortException(String message) {
        super(message);
    }
}
