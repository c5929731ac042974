package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A local listener of a forward: every accepted socket gets a direct-tcpip channel to
 * remoteHost:remotePort on the server side.
 */
public final class BoundAddress implements Runnable {
    // the port actually bound (a requested port 0 is chosen by the system)
    public int port;
    private String bindIp;
    private String remoteHost;
    private int remotePort;
    private ConnectionInfo transport;
    private PacketListener packetListener;
    private ServerSocket serverSocket;
    private volatile boolean running = true;

    public BoundAddress(String bindIp, int port, String remoteHost, int remotePort,
            ConnectionInfo transport, PacketListener packetListener, int flags) throws IOException {
        this.bindIp = bindIp;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
        this.transport = transport;
        this.packetListener = packetListener;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(bindIp));
        this.port = serverSocket.getLocalPort();
        Thread t = new Thread(this, "listener " + bindIp + ":" + this.port);
        t.setDaemon(true);
        t.start();
    }

    public final String getAddress() {
        return bindIp;
    }

    public final void run() {
        while (running) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            if (!running) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
                break;
            }
            if (transport.client.onListenerAccept(this, socket))
                startForward(socket);
        }
        close();
    }

    /**
     * Opens the channel for an accepted socket (also for one held back by onListenerAccept) and
     * starts copying.
     */
    public final void startForward(Socket socket) {
        String originHost = socket.getInetAddress().getHostAddress();
        int originPort = socket.getPort();
        try {
            ForwardChannel channel = transport.openForward(this, remoteHost, remotePort, originHost, originPort);
            ProxyConfig filter = null;
            if (packetListener != null)
                filter = packetListener.createFilter(transport, new FilterContext(this, originHost, originPort));
            transport.client.onLocalDirectConnect(this, channel);
            channel.pump(socket, filter);
        } catch (IOException e) {
            transport.log("BoundAddress", "startForward", remoteHost + ":" + remotePort + ": " + e);
            try {
                socket.close();
            } catch (IOException e2) {
            }
        }
    }

    public final void close() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
    }
}
