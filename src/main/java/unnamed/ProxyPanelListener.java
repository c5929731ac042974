package unnamed;

/**
 * Listener for events
 */
public interface ProxyPanelListener {

    /*
     * Does not save anything
     */
    public abstract void cancel();

    /*
     * Stores the proxy settings
     */
    public abstract void save(int proxy_type, String proxy_server, int proxy_port, String proxy_user,
            String proxy_pass);

    /**
     * ProxyPanelController's cancel just calls this, so closing keeps no edits.
     */
    public abstract void close();
}
