/*
 * Base of the stand-ins for the client's local helper daemons (aggnd, agpfwd; test use only):
 * listens on 127.0.0.1:<port> (0 picks a free port), serves each client on a thread of its own and
 * logs to stderr with a time stamp and the daemon's name.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public abstract class LineDaemon {
    private static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private final String name;
    private final ServerSocket server;
    private final Vector clients = new Vector();

    protected LineDaemon(String name, int port) throws IOException {
        this.name = name;
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Accepts clients from now on, each served on a thread of its own. */
    protected final void listen() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, name + " accept");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Stops listening and drops the clients. */
    public void stop() throws IOException {
        server.close();
        for (int i = 0; i < clients.size(); i++)
            ((Socket) clients.get(i)).close();
    }

    private void acceptLoop() {
        for (;;) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                log(name, "--", name + " stand-in stopped");
                return;
            }
            clients.add(s);
            Thread t = new Thread(new Runnable() {
                public void run() {
                    serve(s);
                }
            }, name + " client");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Answers the client's lines until it goes. */
    protected abstract void serve(Socket s);

    protected static void log(String name, String dir, String text) {
        synchronized (STAMP) {
            System.err.println(STAMP.format(new Date()) + " [" + name + "] " + dir + " " + text);
        }
    }
}
