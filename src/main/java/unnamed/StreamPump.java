package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Copies one direction of a connection. At the end of input the output is ended (a socket is
 * shut down for output), and the owner is told.
 */
final class StreamPump implements Runnable {
    private InputStream in;
    private OutputStream out;
    private Socket outSocket;
    private ForwardChannel owner;

    StreamPump(InputStream in, OutputStream out, Socket outSocket, ForwardChannel owner) {
        this.in = in;
        this.out = out;
        this.outSocket = outSocket;
        this.owner = owner;
    }

    public final void run() {
        byte[] buffer = new byte[16384];
        try {
            int n;
            while ((n = in.read(buffer)) >= 0) {
                if (n > 0) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the other side is gone
        }
        try {
            if (outSocket != null)
                outSocket.shutdownOutput();
            else
                out.close();
        } catch (IOException e) {
        }
        if (owner != null)
            owner.pumpEnded();
    }

    /**
     * Starts a daemon thread running the pump.
     */
    static void start(String name, InputStream in, OutputStream out, Socket outSocket, ForwardChannel owner) {
        Thread t = new Thread(new StreamPump(in, out, outSocket, owner), name);
        t.setDaemon(true);
        t.start();
    }
}
