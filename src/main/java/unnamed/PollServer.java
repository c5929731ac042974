package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.Hashtable;

public final class PollServer
{
	/**
	 * After construction this holds the port that was actually bound.
	 */
	int    port   = -1;
	Hashtable       clients;
	ServerSocket    serverSocket;
	Thread          acceptThread;
	
	/**
	 * Binds a server socket on the loopback address, trying successive ports
	 * starting at the given one until a bind succeeds.
	 *
	 * @param     port                The first port number to try.
	 */
	public PollServer(int port)
	{
		clients = new Hashtable();
		
		this.port = port;
		
		// Tries each port upward until a bind succeeds. If none binds below 0xffff, port ends at
		// 0xffff and serverSocket stays null.
		while (this.port < 0xffff) {
		    try {
	            serverSocket = 
	                new ServerSocket(this.port, 50, InetAddress.getByName("127.0.0.1"));
	            return;
	        } catch (IOException e) {
	        }  
		    this.port++;
        }
	}
	public final void close() {
	    // Sockets are closed under the clients lock, as AcceptLoop and PollHandler change the
	    // table under it. Closing the server socket makes accept fail, which ends AcceptLoop.
	    synchronized (clients) {
            PollHandler h;
            for (Enumeration en = clients.elements(); en.hasMoreElements(); ) {
            	try { (h = (PollHandler) en.nextElement()).socket.close(); } catch (Exception e) { /* ignore */ }
            }
        }
	    try { serverSocket.close(); } catch (Exception e) { /* ignore */ }
	}
}
