package unnamed;

import java.io.InterruptedIOException;

/** Listener for accepting data socket connections. */
final class SocketAcceptor implements Runnable {
    
    // fields:

    /** The DataConnection server. */
    private DataConnection server;

    // constructor:

    /** Creates a new <code>SocketAcceptor</code> instance.
     * 
     * @param server The data connection. */
    SocketAcceptor(DataConnection server) {
	this.server = server;
    }

    // methods:

    /** Runs this thread. */
    @Override
    public final void run() {
	// alias
	DataConnection connection = server;
	// running is set before the loop. Clearing it elsewhere stops the waiting after the next
	// accept timeout, if one is set.
	connection.running = true;
	
	connection.dataSocket = null;
	connection.input = null;
	connection.output = null;
	
	try {
	    while (connection.running) {
		try {
		    connection.dataSocket = connection.serverSocket.accept();
		    break;
		} catch (InterruptedIOException x) {
		    // ignore timeout
		}
	    }
	    // okay, we have a connection
	    if (connection.running) {
		// Streams are opened and the socket handed over only if running is still set after accept.
		connection.input = 
		    connection.dataSocket.getInputStream();
		connection.output = 
		    connection.dataSocket.getOutputStream();
		// hand the socket to the owner
		connection.owner.applySocketOptions
		    (connection.dataSocket);
	    }
	} catch (Exception x) {
	    // On failure every partial resource is closed and cleared, so dataSocket is null below.
	    try {
		connection.dataSocket.close();
	    } catch (Exception ign) {
		// ignore
	    }
	    try {
		connection.input.close();
	    } catch (Exception ign) {
		// ignore
	    }
	    try {
		connection.output.close();
	    } catch (Exception ign) {
		// ignore
	    }
	    connection.dataSocket = null;
	    connection.input = null;
	    connection.output = null;
	}
	// The acceptor takes one connection and then closes the listening socket.
	connection.acceptThread = null;
	connection.running = false;
	try {
	    connection.serverSocket.close();
	} catch (Exception ign) {
	    // ignore
	}
	connection.serverSocket = null;
	
	// Command 69 is sent only when a socket was accepted and not discarded by the failure path.
	if (connection.dataSocket != null) {
	    connection.manager.
		sendCommand((byte) 69, 
			    connection.clientId);
	}
    }
}
