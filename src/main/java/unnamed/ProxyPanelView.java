/*
 * Dialog interface driven by the proxy controller: it receives the type list, opens with a title,
 * gets server, port, type, user and password values, and closes.
 */
package unnamed;

public interface ProxyPanelView {

    public abstract void open(String title);

    public abstract void setTypes(String[] types);

    public abstract void setPort(int proxy_port);

    /**
     * Close the dialog
     */
    public abstract void close();

    public abstract void setServer(String proxy_server2);

    public abstract void setProxyType(int proxyTypeId);

    public abstract void setUser(String property);

    public abstract void setPassword(String data);

}
