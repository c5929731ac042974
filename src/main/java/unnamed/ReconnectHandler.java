package unnamed;

import java.io.IOException;
import java.net.Socket;

/**
 * Keeps the transport of a session: the disconnect message, the connected state, and suspend and
 * resume. A resume opens a new socket to the server, runs the key exchange and logs in again with
 * the same credentials; the connection object stays the same, so its listeners go on working.
 */
public final class ReconnectHandler {
    private ConnectionInfo transport;
    private ConnectionCallbacks callbacks;
    private String disconnectMessage;
    // true while the transport is connected
    boolean serverList;

    ReconnectHandler(ConnectionInfo transport) {
        this.transport = transport;
    }

    public final void setDisconnectMessage(String message) {
        disconnectMessage = message;
    }

    public final String getDisconnectMessage() {
        return disconnectMessage;
    }

    /**
     * Switches roaming on: the callbacks give new sockets and hear of state changes.
     */
    public final void setConnectionCallbacks(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
        callbacks.onRoamingStateChanged(1);
    }

    /**
     * Closes the transport and ends the session with the message (e.g. when the login is no
     * longer valid).
     */
    public final void handle(String message) {
        setDisconnectMessage(message);
        transport.disconnect(message);
    }

    /**
     * The link under the transport is lost.
     */
    public final void cancel() {
        serverList = false;
        if (callbacks != null)
            callbacks.onRoamingStateChanged(2);
    }

    /**
     * Drops the transport without ending the session; resume() connects again.
     */
    public final void suspend() {
        if (callbacks == null)
            return;
        transport.close();
        callbacks.onRoamingStateChanged(2);
    }

    /**
     * Connects again when the transport is down: new socket, key exchange and the login of the
     * session. Does nothing while connected or without roaming.
     * 
     * @throws IOException when the server cannot be reached or the login fails
     */
    public final synchronized void resume() throws IOException {
        if (callbacks == null || serverList)
            return;
        callbacks.onRoamingStateChanged(3);
        try {
            transport.close();
            Socket socket = callbacks.openRoamingSocket();
            transport.start(socket);
            if (!transport.authenticate(transport.authCallback))
                throw new IOException("Login failed");
        } catch (IOException e) {
            transport.close();
            callbacks.onRoamingStateChanged(2);
            throw e;
        }
        callbacks.onRoamingStateChanged(1);
    }

    /**
     * The software revision of the server.
     */
    public final String getRevision() {
        return transport.getRevision();
    }
}
