package unnamed;

/**
 * End of file reached on a remote handle (SFTP status 1).
 */
public final class StreamClosedException extends RemoteException {
    public StreamClosedException(String message) {
        super(message);
    }
}
