/*
 * Accepts connections on the server's socket, registers each handler in the shared clients table
 * under its lock and gives it its own thread; an accept failure closes the socket and ends the
 * loop.
 */
package unnamed;

import java.net.Socket;

final class AcceptLoop implements Runnable {
	private PollServer server;
	AcceptLoop(PollServer server) {
		this.server = server;
	}
	
	@Override
	public final void run() {
		final PollServer s = server;
		while (true) {
			Socket sock;
			try {
				sock = s.serverSocket.accept();
			} catch (Exception e) {
				try { s.serverSocket.close(); } catch (Exception e2) { /* ignore */ }
				return;
			}
			final PollHandler h = new PollHandler(s, sock);
			
			synchronized (s.clients)  {
				s.clients.put(h,h);
			}
			(h.thread=new Thread(h, "AtEndHandler.reader"+h.socket.getLocalPort())).start();
		}
	}
}
