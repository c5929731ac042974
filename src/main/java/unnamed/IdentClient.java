package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Performs ident protocol queries (port 113).
 */
public final class IdentClient {

	/**
	 * The server's ident response.
	 */
	String identResponse;

	/**
	 * Create an ident client and connect it to the server given by the
	 * participating IP addresses and port numbers.
	 *
	 * @param   serverIp    IP of the matching server
	 * @param   clientPort  port on the client side of the connection
	 * @param   serverPort  port on the server side of the connection
	 * @throws IOException if the connection failed.
	 */
	public IdentClient(InetAddress serverIp, int clientPort, int serverPort) throws IOException {
		// Queries the ident port on the given host, not a port of the connection in question.
		try (Socket socket = new Socket(serverIp, 113)) {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// The query line is "clientPort , serverPort", e.g. "5000 , 22".
			String identRequest = clientPort + " , " + serverPort;
			writer.write(identRequest, 0, identRequest.length());
			writer.newLine();

			writer.flush();
			identResponse = reader.readLine();
			if (identResponse == null) {
				throw new IOException(Messages.getString("ident.error.noresponse"));
			}
		} catch (IOException e) {
			// Every I/O failure, including an empty reply, is rethrown with a localized message
			// that carries only the original text.
			throw new IOException(Messages.format("ident.error.ioexception", new String[]{e.getMessage()}));
		}
	}

	/**
	 * Detect whether an ident server is available on the local machine.
	 * This function creates and discards an ident client.
	 *
	 * @return  true if an ident server is available, false otherwise.
	 */
	public static boolean isIdentAvailable() {
		try {
			// Any reply line counts; its content is not checked.
			IdentClient client = new IdentClient(InetAddress.getLocalHost(), 113, 113);
			if (client.identResponse != null) {
				return true;
			}
		} catch (IOException e) {}
		return false;
	}

}
