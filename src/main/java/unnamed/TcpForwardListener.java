package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class TcpForwardListener implements Runnable {

	private AppContext stateKeeper;
	private int id;
	ServerSocket serverSocket;
	private String bindAddress;
	private int listenPort;
	private String greeting;
	volatile boolean running;

	public TcpForwardListener(AppContext keeper, int id, String bindAddress, int listenPort, String welcomeMsg)
			throws IOException {
		this.stateKeeper = keeper;
		this.id = id;
		this.bindAddress = bindAddress;
		this.listenPort = listenPort;

		this.greeting = welcomeMsg;
		this.serverSocket = new ServerSocket(listenPort, 32, InetAddress.getByName(bindAddress));
		this.running = true;

		Thread thread = new Thread(this, new StringBuilder("TcpForwardProxy_") //$NON-NLS-1$
				.append(bindAddress).append(":").append(listenPort).toString()); //$NON-NLS-1$

		thread.setDaemon(true);
		thread.start();

	}

	public final void run() {
		try {
			while (running) {
				Socket socket = null;

				try {
					socket = serverSocket.accept();
				} catch (InterruptedIOException intIOEx) {
					if (running) {
						continue;
					}
				}
				if (!running) {
					try {
						socket.close();
					} catch (IOException e2) {
					}
					return;
				}
				OutputStream out;
				InputStream in;
				in = socket.getInputStream();
				out = socket.getOutputStream();
				out.write(greeting.getBytes());
				int b;
				StringBuffer buf = new StringBuffer();
				while (true) {
					if ((b = in.read()) == -1) {
						throw new IOException(Messages.getString("tcpproxy.error")); //$NON-NLS-1$
					} else if (b == '\n') {
						break;
					}
					buf.append((char) b);
				}
				String address = new String(buf).trim();
				int port = 23;
				int idx;
				if ((idx = address.indexOf(':')) != -1) {
					port = parsePort(address.substring(idx + 1));
					address = address.substring(0, idx);
				}
				if (port > 0 && port < 65536) {
					// Request type 19: open a TCP proxy connection.
					Request3 request = new Request3((byte) 0);
					request.type = 19;
					request.id = id;
					request.socket = socket;
					request.tag = address;
					request.listenerPort = port;
					stateKeeper.requestQueue.put(request);
				} else {
					try {
						out.close();
						socket.close();
					} catch (IOException e2) {
					}
				}
			}
		} catch (IOException e) {
			if (running) {
				System.err.println(new StringBuilder("TcpForwardProxy: Error in accept for listener ") //$NON-NLS-1$ 
						.append(bindAddress).append(":").append(listenPort).append(" : ").append(e.getMessage()).toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} finally {
			try {
				serverSocket.close();
			} catch (IOException ex) {

			}
			serverSocket = null;
		}
	}

	private static int parsePort(String str) {
		int ret;
		try {
			ret = Integer.parseInt(str);
		} catch (Exception e) {
			ret = -1;
		}
		return ret;
	}

	public final void stop() {
		this.running = false;
		if (serverSocket != null) {
			// Connecting to the listener wakes up the blocked accept().
			Socket socket = null;
			try {
				socket = new Socket(serverSocket.getInetAddress(),
						serverSocket.getLocalPort());
			} catch (Exception e) {
			} finally {
				try {
					socket.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
