/*
 * Reads command lines from a client's control connection and passes each non-empty one to the
 * manager's handlePort, sending back any reply it returns. It runs on the thread started for
 * message type 66. It ends when the stream closes, a read fails or the connection stops running.
 */
package unnamed;

import java.io.InterruptedIOException;

final class ControlReader implements Runnable {
    private ControlConnection connection;
    
    ControlReader(ControlConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        connection.running = true;
        try {
            // A 10 second read timeout lets the loop wake up and check running; a timeout while
            // still running just retries the read.
            connection.socket.setSoTimeout(10000);
        } catch(Exception ignored) { }
        while(connection.running) {
            String line = null;
            try {
                line = connection.reader.readLine();
            } catch(InterruptedIOException e) {
                if (connection.running)
                    continue;
            } catch(Exception e) { }
            // A null line means end of stream, a failed read or a timeout after close. Only a
            // connection that is still running is unregistered, announced with type 67 and closed;
            // the reader is closed in every case.
            if (line == null) {
                if (connection.running) {
                    connection.manager.removeControlConnection(connection.clientId);
                    connection.manager.sendCommand((byte)67, connection.clientId);
                    connection.close();
                }
                try {
                    connection.reader.close();
                } catch(Exception e) {
                }
                connection.reader = null;
                break;
            }
            if (line.equals(""))
                continue;
            if (line.equals("PASV")) {
                FtpProxyManager manager = connection.manager;
                // When the manager's verbose flag is off, a PASV command closes the session with a
                // 421 instead of being forwarded.
                if (!manager.verbose) {
                    connection.send("421 Service not available, closing control connection (FTP proxy got strange PASV reply).\r\n");
                    if (connection.running) {
                        connection.manager.removeControlConnection(connection.clientId);
                        connection.manager.sendCommand((byte)67, connection.clientId);
                        connection.close();
                    }
                    try {
                        connection.reader.close();
                    } catch(Exception ignored) {
                    }
                    connection.reader = null;
                    break;
                }
            }
            String reply = connection.manager.handlePort(connection.clientId, line + "\r\n");
            if (reply != null)
                connection.send(reply);
        }
        // Clearing the thread reference marks that no reader is running for this connection.
        connection.thread = null;
    }

}
