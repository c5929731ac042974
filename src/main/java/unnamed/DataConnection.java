/*
 * Holds one FTP data channel in one of two forms. One form is a listening socket on an ephemeral
 * local port, served by a SocketAcceptor thread, for passive mode. The other is an already
 * connected socket for a connect request. Reading is started separately by startReader once the
 * peer is ready, and close2 marks the channel closed and wakes a blocked accept.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class DataConnection {
    FtpProxyManager manager;
    ServerSocket serverSocket;
    Thread acceptThread;
    boolean running;
    ProxyHandler owner;
    Socket dataSocket;
    Thread readThread;
    boolean open;
    InputStream input;
    OutputStream output;
    int clientId;
    int localPort;

    DataConnection(String localAddress, int clientId, FtpProxyManager manager, ProxyHandler handler) throws ServerException {
        open = true;
        try {
            // Port 0 lets the system pick a free port, with a backlog of 5, bound to the given
            // local address; localPort is what the PASV reply advertises.
            serverSocket = new ServerSocket(0, 5, InetAddress.getByName(localAddress));
            localPort = serverSocket.getLocalPort();
        }
        catch(Exception e) {
            try {
                serverSocket.close();
            } catch(Exception ignored) { }
            serverSocket = null;
            throw new ServerException(Messages.format("ftpproxy.error4", e));
        }
        owner = handler;
        this.manager = manager;
        this.clientId = clientId;
        // The acceptor starts at once, so the socket is served before the rewritten 227 reply
        // reaches the client.
        acceptThread = new Thread(new SocketAcceptor(this));
        acceptThread.setName(new StringBuilder().append("FTPProxyDataConnection.accepter/").append(localAddress).append(":").append(clientId).toString());
        acceptThread.start();
    }

    /**
     * Used for a connection the proxy opened itself; no thread is started here, and the caller
     * starts the reader after acknowledging.
     */
    DataConnection(int clientId, Socket socket, FtpProxyManager manager) throws ServerException {
        open = true;
        try {
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch(Exception e) {
            try {
                socket.close();
            } catch(Exception ignored) { }
            try {
                input.close();
            } catch(Exception ignored) { }
            try {
                output.close();
            } catch(Exception ignored) { }
            input = null;
            output = null;
            throw new ServerException(Messages.format("ftpproxy.error4", e));
        }
        this.manager = manager;
        this.clientId = clientId;
        dataSocket = socket;
    }

    final void startReader() {
        readThread = new Thread(new SocketReader(this));
        readThread.setName(new StringBuilder().append("FTPProxyDataConnection.reader/").append(clientId).toString());
        readThread.start();
    }

    final void close2() {
        running = false;
        open = false;
        if(serverSocket != null) {
        	// connect once to the listening socket so that a blocked accept returns
        	Socket s = null;
        	try {
        		// The connect and the close each ignore errors; if nothing is listening, the
        		// connect simply fails and s stays null.
        		s = new Socket(serverSocket.getInetAddress(), serverSocket.getLocalPort());
        	}
        	catch(Exception ignored) { }
        	finally {
            	try {
            		s.close();
            	}
            	catch(Exception ignored) { }
            	
    		}
        }
    }
    
}
