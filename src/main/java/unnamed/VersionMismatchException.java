/*
 * Checked exception whose message states the server and client version numbers it was given.
 */
package unnamed;

public class VersionMismatchException extends Exception {
    public VersionMismatchException(int serverVersion, int clientVersion) {
        super("Server uses version " + serverVersion + ", client version " + clientVersion);
    }
}
