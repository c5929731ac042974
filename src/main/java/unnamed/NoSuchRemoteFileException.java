package unnamed;

/**
 * The remote path does not exist (SFTP status 2).
 */
public final class NoSuchRemoteFileException extends RemoteException {
    public NoSuchRemoteFileException(String message) {
        super(message);
    }
}
