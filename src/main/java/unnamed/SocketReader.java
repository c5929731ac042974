package unnamed;

import java.io.InterruptedIOException;

/** Reads data from the data socket and queues it as proxy messages. */
final class SocketReader implements Runnable {
    
    // fields:

    /** The data connection. */
    private DataConnection server;

    // constructor:

    /** Creates a new <code>SocketReader</code> instance.
     * 
     * @param server The data connection. */
    SocketReader(DataConnection server) {
	this.server = server;
    }

    // methods:

    /** Runs this thread. */
    @Override
    public final void run() {
	DataConnection conn = server;
	// The 1024-byte buffer is reused for every read, so each message covers at most 1024 bytes.
	byte[] packet = new byte[1024];
	// time out reads periodically to check whether the connection is still open
	try {
	    // Reads time out every 2000 ms so a cleared open flag is noticed even without incoming
	    // data.
	    conn.dataSocket.setSoTimeout(2000);
	} catch (Exception x) {
	    // ignore
	}
	// loop until connection is finished
	while (conn.open) {
	    // Any non-timeout read error leaves read at -1 and is treated like end of stream.
	    int read = -1;
	    try {
		read = conn.input.read(packet);
	    } catch (InterruptedIOException timeout) {
		if (!conn.open) {
		    break;
		}
		continue;
	    } catch (Exception x) {
		// ignore
	    }
	    if (read == 0) {
		continue;
	    }

	    // read fails?
	    if (read == -1) {
		// send close message
		if (conn.open) {
		    // Only a still-open connection is removed and announced with command 71. A local close
		    // sends nothing.
		    conn.manager.removeConnection(conn.clientId);
		    conn.manager.sendCommand
			((byte) 71, conn.clientId);
		    conn.close2();
		}
		break;
	    }
	    
	    // create message
	    ProxyMessage message = new ProxyMessage
		((byte) 72, conn.clientId,
		 packet, 0, read);
	    
	    // send message to the queue		
	    conn.manager.packetQueue.put(message);
	}
	
	// make sure socket is closed 
	try {
	    // Cleanup runs on every exit from the loop, including a normal close.
	    conn.dataSocket.close();
	} catch (Exception x) {
	    // ignore
	}
	conn.dataSocket = null;
	// make sure streams are closed 
	try {
	    conn.input.close();
	} catch (Exception x) {
	    // ignore
	}
	conn.input = null;
	try {
	    conn.output.close();
	} catch (Exception x) {
	    // ignore
	}  
	conn.output = null;
	// clear thread
	conn.readThread = null;
    }
}
