package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.sshd.client.channel.ChannelDirectTcpip;

/**
 * A direct-tcpip channel to host:port on the server side, for a connection that came from
 * originHost:originPort (usually a socket accepted by a local listener).
 */
public final class ForwardChannel extends Channel {
    private String originHost;
    private int originPort;
    private Socket socket;
    private int pumpsEnded;

    ForwardChannel(ConnectionInfo connection, BoundAddress listener, String originHost, int originPort) {
        super(connection, "direct-tcpip");
        this.listener = listener;
        this.originHost = originHost;
        this.originPort = originPort;
    }

    public final String getOriginHost() {
        return originHost;
    }

    public final int getOriginPort() {
        return originPort;
    }

    public final InputStream getInputStream() {
        return ((ChannelDirectTcpip) sshChannel).getInvertedOut();
    }

    public final OutputStream getOutputStream() {
        return ((ChannelDirectTcpip) sshChannel).getInvertedIn();
    }

    /**
     * Joins the open channel to the socket, with the streams of the socket passed through the
     * filter when there is one.
     */
    final void pump(Socket socket, ProxyConfig filter) throws IOException {
        this.socket = socket;
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        if (filter != null) {
            in = filter.wrapInput(in);
            out = filter.wrapOutput(out);
        }
        String name = "forward " + originHost + ":" + originPort;
        StreamPump.start(name + " out", in, getOutputStream(), null, this);
        StreamPump.start(name + " in", getInputStream(), out, socket, this);
    }

    /**
     * Both directions ended: close socket and channel.
     */
    final synchronized void pumpEnded() {
        if (++pumpsEnded < 2)
            return;
        close();
    }

    public final void close() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
        if (sshChannel != null)
            sshChannel.close(false);
    }
}
