package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Hands a socket the client opened itself (proxies, roaming) to the SSH library, which connects
 * on its own: the library connects to a loopback port and the bytes are copied between the two
 * sockets.
 */
final class SocketBridge implements Runnable {
    private ServerSocket listener;
    private Socket outer;
    private Socket inner;
    int port;

    SocketBridge(Socket outer) throws IOException {
        this.outer = outer;
        listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        port = listener.getLocalPort();
        Thread t = new Thread(this, "ssh bridge " + port);
        t.setDaemon(true);
        t.start();
    }

    public final void run() {
        try {
            inner = listener.accept();
            inner.setTcpNoDelay(true);
            listener.close();
            StreamPump.start("ssh bridge in", outer.getInputStream(), inner.getOutputStream(), inner, null);
            StreamPump.start("ssh bridge out", inner.getInputStream(), outer.getOutputStream(), outer, null);
        } catch (IOException e) {
            close();
        }
    }

    final void close() {
        try {
            listener.close();
        } catch (IOException e) {
        }
        try {
            outer.close();
        } catch (IOException e) {
        }
        try {
            if (inner != null)
                inner.close();
        } catch (IOException e) {
        }
    }
}
