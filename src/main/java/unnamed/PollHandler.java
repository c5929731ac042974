/*
 * Serves one loopback connection by reading the bytes "POLL\r\n" over and over and answering
 * "POLLOK\r\n" after each. A mismatching byte, end of stream or I/O error closes the streams and
 * socket and removes the handler from the server's shared clients table under its lock.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

final class PollHandler implements Runnable {
	Thread thread;
	Socket socket;
	private PollServer server;

	PollHandler(PollServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}
	@Override
	public final void run() {
		final BufferedInputStream in;
		final OutputStream out;

		try {
			in  = new BufferedInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		} catch (IOException e) {
			return;
		}
	    byte[] poll;
	    byte[] pollOK;
	    try {
	    	poll = "POLL\r\n".getBytes("US-ASCII");
	        pollOK = "POLLOK\r\n".getBytes("US-ASCII");
	    } catch (UnsupportedEncodingException usex) {
	        poll = "POLL\r\n".getBytes();
	        pollOK = "POLLOK\r\n".getBytes();
	    }
		try {
			while (true) {
				for (int i = 0; i < poll.length; i++) {
					// At end of stream read returns -1, which casts to byte 0xFF and never matches
					// a pattern byte, so the session ends.
					if ((byte) in.read() != poll[i]) {
						in.close();
						out.close();
						socket.close();
						synchronized (server.clients) {
							server.clients.remove(this);
						}
						return;
					}
				}
				out.write(pollOK,0,pollOK.length);
			}
		} catch (Exception e) {
			try {
	            in.close();
	            out.close();
	            socket.close();
	        } catch (Exception ex) {
	            /* ignore */
	        }
			synchronized (server.clients) {
				server.clients.remove(this);
			}
		}
	}
}
