package unnamed;

import java.io.IOException;
import java.net.Socket;

/**
 * Channel and forwarding events of a connection, and the socket hooks used for roaming.
 */
public interface ConnectionCallbacks extends ProxyHandler {
    public void onChannelAdded(Channel channel);

    public void onChannelDeleted(Channel channel);

    public void onChannelConnect(Channel channel);

    public void onChannelClosed(Channel channel);

    /**
     * A local listener accepted a socket. False means the socket is kept back (ident check) and
     * forwarded later with BoundAddress.startForward.
     */
    public boolean onListenerAccept(BoundAddress source, Socket socket);

    public void onLocalForwardConnect();

    public void onLocalDirectConnect(BoundAddress source, Channel channel);

    public void onLocalSessionConnect();

    public void onLocalX11Connect();

    public void onLocalChannelOpenFailure(int reason, String message);

    public void onRemoteForwardConnect(String host, int port);

    public void onRemoteDirectConnect();

    public void onRemoteX11Connect(Channel channel);

    public void onRemoteChannelOpenFailure(String originHost, int originPort, String host, int port);

    /** A new socket to the current server, for a reconnect. */
    public Socket openRoamingSocket() throws IOException;

    /** 0 disabled, 1 connected, 2 disconnected, 3 resuming. */
    public void onRoamingStateChanged(int state);
}
