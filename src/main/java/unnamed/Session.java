package unnamed;

/**
 * The SSH transport of a connection as the session callbacks see it.
 */
public final class Session {
    ConnectionInfo connection;

    Session(ConnectionInfo connection) {
        this.connection = connection;
    }

    /**
     * Ends the SSH connection.
     */
    public final void close() {
        connection.close();
    }
}
