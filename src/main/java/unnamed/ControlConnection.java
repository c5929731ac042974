/*
 * Wraps a client's FTP control socket as a line reader over its input, optionally passed through
 * the manager's config wrapper, plus a raw output stream for replies. Any write failure tells the
 * peer with type 67 and closes the socket.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

final class ControlConnection {
    FtpProxyManager manager;
    Socket socket;
    Thread thread;
    boolean running;
    BufferedReader reader;
    private OutputStream writer;
    int clientId;
    String localAddress;
    int passivePort = 0;

    ControlConnection(int clientId, Socket socket, FtpProxyManager manager, ConnectionListener listener) throws ServerException {
        try {
            InputStream is = socket.getInputStream();
            if (manager.config != null)
                is = manager.config.wrapInput(is);
            reader = new BufferedReader(new InputStreamReader(is));
            writer = socket.getOutputStream();
        } catch(Exception e) {
    	    // Each close is tried on its own with errors ignored, since reader or writer may still
    	    // be null when setup fails.
    	    try {
    	        socket.close();
    	    } catch(Exception ignored) {      }
    	    try {
        	    reader.close();
    	    } catch(Exception ignored) { }
    	    try {
                writer.close();
    	    } catch(Exception ignored) { }
    	    reader = null;
    	    writer = null;
            throw new ServerException(Messages.format("ftpproxy.error3", e));
        }
        this.manager = manager;
        this.socket = socket;
        this.clientId = clientId;
    	localAddress = socket.getLocalAddress().getHostAddress();
    	socket.getInetAddress().getHostAddress();
    }

    final void send(String s) {
        // Encoded with the platform default charset.
        byte[] buffer = s.getBytes();
        write(buffer, 0, buffer.length);
    }

    private void write(byte buf[], int ofs, int count) {
        try {   
            writer.write(buf, ofs, count);
        } catch(Exception e) {
            // The peer learns of the broken client link through type 67 before the local side is
            // closed.
            manager.sendCommand((byte)67, clientId);
            close();
        }
    }

    final void close() {
        // Clearing running lets ControlReader's loop stop after its current read returns or times
        // out.
        running = false;
        try {
            socket.close();
        }
        catch(Throwable ignored) { }
        try {
            writer.close();
        }
        catch(Throwable ignored) { }
        socket = null;
        writer = null;
    }
}
