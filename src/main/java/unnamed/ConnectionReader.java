/*
 * Runs the loop that reads proxy messages from the manager's connection and applies each one to a
 * control connection, a pending connect request or a data connection. Each accepted message starts
 * with a client id and a port, and the message type picks which of the manager's three maps the id
 * is looked up in. A message whose id is not in that map is dropped. Control replies are forwarded
 * to the FTP client, and passive-mode replies are rewritten so the client connects to a local
 * listening socket. The loop also ends, clearing all connections, when receiving fails or a type
 * outside 66 to 72 arrives.
 */
package unnamed;

import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

final class ConnectionReader implements Runnable {
    private FtpProxyManager manager;

    ConnectionReader(FtpProxyManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        FtpProxyManager manager = this.manager;
        manager.logError("cm.readerLoop started");
        // Scratch buffer for copying type 72 payloads, allocated once per run rather than once per
        // message.
        byte[] buffer = new byte[1024];
        // Keeps reading while the manager's versionOk flag is set; both error paths below clear
        // the flag as well as breaking out.
        while(manager.versionOk) {
            ProxyMessage message = new ProxyMessage();
            try {
                message.receive(manager.connection);
            } catch(ServerException ex) {
                manager.clearConnections();
                manager.versionOk = false;
                manager.logError(new StringBuilder().append("cm.readerLoop: ").append(ex).toString());
                break;
            }
            // Only types 66 to 72 are handled; any other type tears down every connection and
            // stops the loop, since the rest of the message cannot be parsed.
            if (message.type <= 65 || message.type > 72) {
                manager.clearConnections();
                manager.versionOk = false;
                manager.logError(new StringBuilder().append("cm.readerLoop: got strange packet: ").append(message.type).toString());
                break;
            }
            ControlConnection control = null;
            DataConnection dc = null;
            ConnectRequest request = null;
            // Every accepted message starts with these two ints; port is only used again, and
            // overwritten, in the PASV rewrite of type 68.
            int clientId = message.readInt();
            int port = message.readInt();
            Integer key = new Integer(clientId);
            // Types 66 to 68 address control connections, 69 a pending connect request and 70 to
            // 72 data connections, all keyed by the same client id value.
            if (message.type <= 68)
                control = (ControlConnection) manager.controlConnections.get(key);
            else if (message.type == 69)
                request = (ConnectRequest) manager.pendingPorts.get(key);
            else
                dc = (DataConnection) manager.dataConnections.get(key);
            // If the id is not registered in the chosen map, the message is dropped without a
            // reply.
            if(control != null || dc != null || request != null) {
                switch(message.type) {
                case 66: // start reading the client's control connection
                    control.thread = new Thread(new ControlReader(control));
                    control.thread.setName(new StringBuilder().append("FTPProxyControlConnection/").append(control.clientId).toString());
                    control.thread.start();
                    break;
                case 67: // close the control connection
                    manager.removeControlConnection(clientId);
                    control.close();
                    break;
                case 68: // server reply; a PASV reply is rewritten to a local data port
                    String reply;
                    // Only a 227 passive-mode reply is rewritten, with its prefix compared
                    // case-insensitively; any other reply falls through unchanged to the send
                    // below.
                    if ((reply = message.readString()).toUpperCase().startsWith("227 ")) {
                        int p1, p2;
                        int i = reply.indexOf("(");
                        int j = reply.indexOf(")");
                        boolean ok = true;
                        // Until both numbers parse, p1 and p2 hold the indexes of the parentheses,
                        // and those are what the error log below prints on failure.
                        p1 = i;
                        p2 = j;
                        try {
                            // The parenthesised part holds six comma-separated numbers. The first
                            // four are skipped and the last two are the high and low bytes of the
                            // port. A missing parenthesis or too few fields throws and is handled
                            // as a bad reply.
                            StringTokenizer tokenizer = new StringTokenizer(reply.substring(i + 1, j), ",");
                            tokenizer.nextToken();
                            tokenizer.nextToken();
                            tokenizer.nextToken();
                            tokenizer.nextToken();
                            p1 = Integer.parseInt(tokenizer.nextToken());
                            p2 = Integer.parseInt(tokenizer.nextToken());
                        } catch (Exception e) {
                            manager.logError(new StringBuilder().append("Exception: ").append(e).toString());
                            manager.logError(new StringBuilder().append("p1 = ").append(p1).append(" p2 = ").append(p2).toString());
                            e.printStackTrace();
                            ok = false;
                        }
                        // A bad reply ends the whole session for this client: the client gets a
                        // 421, the peer is told with type 67, and the control connection is
                        // unregistered and closed.
                        if(!ok) {
                            manager.logError(new StringBuilder().append("got strange PASV reply: ").append(reply).toString());
                            control.send("421 Service not available, closing control connection (FTP proxy got strange PASV reply).\r\n");
                            manager.sendCommand((byte)67, clientId);
                            manager.removeControlConnection(clientId);
                            control.close();
                            break;
                        } else {
                            DataConnection oldConn;
                            int oldPort;
                            // Each control connection keeps only one passive data connection. An
                            // earlier one still registered under its port is announced closed with
                            // type 71 and shut down before a new one is made.
                            if((oldPort = control.passivePort) > 0 && (oldConn = (DataConnection) manager.dataConnections.get(new Integer(oldPort))) != null) {
                                    control.passivePort = 0;
                                    manager.sendCommand((byte)71, oldPort);
                                    oldConn.close2();
                            }
                            String localAddress = control.localAddress;
                            // Example: a reply ending in ,19,137) gives 19 << 8 | 137 = 5001.
                            port = p1 << 8 | p2;
                            DataConnection newConn;
                            try {
                                // Opens a listening socket on an ephemeral port of the address the
                                // client connected to; the server's port is passed in as the
                                // connection's id.
                                newConn = new DataConnection(localAddress, port, manager, manager.server.handler);
                            } catch(ServerException ex) {
                                manager.logError(new StringBuilder().append("failed to create dc: ").append(ex).toString());
                                control.send("421 Service not available, closing control connection (FTP proxy failed to allocate local port).\r\n");
                                manager.sendCommand((byte)67, clientId);
                                manager.removeControlConnection(clientId);
                                control.close();
                                break;
                            }
                            // The new data connection is registered under the server's port, not
                            // the client id, and passivePort remembers that key for the next PASV.
                            control.passivePort = port;
                            manager.dataConnections.put(new Integer(port), newConn);
                            // From here, port is the local listening port that goes back to the
                            // client. Example: 50000 gives high 50000 >> 8 & 255 = 195 and low
                            // 50000 & 255 = 80, and 195 * 256 + 80 = 50000.
                            port = newConn.localPort;
                            int high, low;
                            high = port >> 8 & 0xff;
                            low = port & 0xff;
                            // The rewritten reply names the proxy's local address with dots turned
                            // into commas, as the 227 format needs.
                            reply = new StringBuilder().append("227 Entering Passive Mode (").append(localAddress.replace('.', ',')).append(",").append(high).append(",").append(low).append(")\r\n").toString();
                        }
                    }
                    control.send(reply);
                    break;
                case 69: // open a data connection to the requested host and port
                    Socket socket = null;
                    try {
                        // The steps are: connect, register under the client id, acknowledge with
                        // type 70, then start reading. The break skips the failure path below,
                        // which any exception in these steps reaches.
                        socket = new Socket(InetAddress.getByName(request.host), request.port);
                        manager.server.handler.applySocketOptions(socket);
                        dc = new DataConnection(clientId, socket, manager);
                        manager.dataConnections.put(key, dc);
                        manager.sendCommand((byte)70, clientId);
                        dc.startReader();
                        manager.pendingPorts.remove(key);
                        break;
                    } catch(Exception e) { }
                    // On failure the peer is told with type 71, and the socket, both map entries
                    // and any half-built data connection are released.
                    manager.sendCommand((byte)71, clientId);
                    if(socket != null)
                        try {
                            socket.close();
                        }
                        catch(Exception ignored) { }
                    manager.dataConnections.remove(key);
                    manager.pendingPorts.remove(key);
                    if(dc != null)
                        dc.close2();
                    break;
                case 70: // data connection opened, start reading it
                    dc.startReader();
                    break;
                case 71: // close the data connection
                    manager.removeConnection(clientId);
                    dc.close2();
                    break;
                case 72: // forward the payload to the data connection
                    // The payload is copied in chunks of at most the buffer size; for example,
                    // 2500 bytes go as 1024, 1024 and 452.
                    int k = message.payloadLength;
                    int n = 0;
                    boolean failed = false;
                    while(n < k) {
                        int len, ofs;
                        len = k - n;
                        if (len > buffer.length)
                            len = buffer.length;
                        // Every chunk is read from the message even after a write failure, so the
                        // whole payload is consumed, and payloadLength is kept in step with what
                        // has been read.
                        message.buffer.readFully(buffer, 0, len);
                        message.payloadLength -= len;
                        ofs = 0;
                        if(!failed)
                        try {
                            dc.output.write(buffer, ofs, len);
                        } catch(Exception e) {
                            // After the first failed write, the peer gets type 71 for this data
                            // connection and the rest of the payload is read and discarded.
                            failed = true;
                            dc.manager.sendCommand((byte)71, dc.clientId);
                            dc.close2();
                        }
                        n += len;
                    }
                    break;
                }
            }
        }
        manager.logError("cm.readerLoop stopped");
    }
}
