package unnamed;

/**
 * A failure reported by the remote side or by the channel a remote operation runs on. Not an
 * IOException, so callers that catch IOException first still see it separately.
 */
public class RemoteException extends Exception {
    public RemoteException() {
    }

    public RemoteException(String message) {
        super(message);
    }
}
