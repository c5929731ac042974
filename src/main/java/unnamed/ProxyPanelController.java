/*
 * Opens the proxy settings dialog and fills it from stored preferences. It then reacts to the
 * dialog's save, cancel and close. save writes the entered type, server, port, user and password
 * back to preferences. cancel just delegates to close, so it stores nothing.
 */
package unnamed;

/**
 * Controller implementation
 *
 */
public final class ProxyPanelController implements ProxyPanelListener {

    private ProxyPanelView view;

    /**
     * Built once when the class loads, so the two localized entries use the language active at
     * that moment; the remaining entries are fixed protocol names.
     */
    private static final String[] proxyTypes = new String[] {
            Messages.getString("proxywin.none"),
            Messages.getString("proxywin.auto"), "HTTP", "SOCKS4", "SOCKS5" };

    private ServerInformation preferences;

    private MainWindowView callback;

    public ProxyPanelController(ClientUiFactory uiFactory,
            MainWindowController mpc, MainWindowView look, SshSettingsView signup,
            ServerInformation preferences2) {
        view = uiFactory.createProxySettingsView(signup, mpc, this);
        callback = look;
        this.preferences = preferences2;

        // The type list is set and the dialog opened before the stored values are filled in.
        view.setTypes(proxyTypes);
        view.open(Messages.getString("proxywin.title"));
        view.setServer(preferences.getProperty("proxy_server"));
        view.setPort(preferences.getInt("proxy_port"));
        view.setProxyType(preferences.getProxyTypeId());
        view.setUser(preferences.getProperty("proxy_authuser"));
        view.setPassword(preferences.getProxyAuthData());
    }

    @Override
    public final void cancel() {
        close();
    }

    /**
     * Settings are stored before the view closes. The settings controller then gets
     * onTunnelClosed, whereas close only reports onTunnelStopped.
     */
    @Override
    public final void save(int proxy_type, String proxy_server, int proxy_port,
            String proxy_user, String proxy_pass) {
        // Server, type, user and password go through dedicated setters, while the port is stored
        // under proxy_port, the same key the constructor reads.
        preferences.setProxyServer(proxy_server);
        preferences.setInt("proxy_port", proxy_port);
        preferences.setProxyTypeId(proxy_type);
        preferences.setProxyAuthUser(proxy_user);
        preferences.setProxyAuthData(proxy_pass);
        view.close();
        callback.onTunnelClosed();
    }

    /**
     * Close the proxy dialog without saving
     */
    @Override
    public final void close() {
        view.close();
        callback.onTunnelStopped();
    }
}
