package unnamed;

/**
 * Thrown by FileAccessSession.checkRemote when the remote path does not exist.
 */
public final class PathException extends RemoteException {
    public PathException(String path) {
        super(path);
    }
}
