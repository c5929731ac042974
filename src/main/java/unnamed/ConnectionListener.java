package unnamed;

import java.net.Socket;

/** Defines an interface for data connection listening. */
public interface ConnectionListener {

    /** Logs a message.
     *
     * @param message The message. */
    public void logMessage(String message);

    /** Logs an error.
     *
     * @param message The message. */
    public void logError(String message);
    
    /** Requests the decision to accept a connection.
     *
     * @param socket The socket to accept or disconnect.
     * @param clientId The client id associated with the socket. */
    public boolean acceptConnection(Socket socket, int clientId);
}
