package unnamed;

/**
 * Result of a ConnectTask.
 */
public interface ConnectListener {
    /** The SSH transport is up (key exchange done, host key accepted). */
    public void connected(ClientSession session, ConnectionInfo transport);

    /** The connection could not be made. */
    public void failed(ClientSession session, Exception reason);
}
