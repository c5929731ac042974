package unnamed;

/**
 * The SSH transport of a connection as the session callbacks see it.
 */
public final class Session {
    ConnectionInfo connection;
    org.apache.sshd.client.session.ClientSession ssh;

    Session(ConnectionInfo connection, org.apache.sshd.client.session.ClientSession ssh) {
        this.connection = connection;
        this.ssh = ssh;
    }

    /**
     * Ends the SSH connection.
     */
    public final void close() {
        connection.close();
    }
}
