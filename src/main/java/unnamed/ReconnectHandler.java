package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the transport of a session: the disconnect message, the connected state, and suspend and
 * resume. A resume opens a new socket to the server, runs the key exchange and logs in again with
 * the same credentials, then asks for the same roles on a new control channel and starts the
 * session's services again; the connection object stays the same, so its listeners go on working.
 */
public final class ReconnectHandler {
    // what the socket keeps for a replay once roaming is on (RoamingSocket.setBufferLimit)
    private static final int BUFFER_LIMIT = 65536;

    private ConnectionInfo transport;
    private ConnectionCallbacks callbacks;
    private String disconnectMessage;
    // the socket under the transport
    RoamingSocket socket;
    // true while the transport is connected
    volatile boolean serverList;
    // true while resume() runs: a failure ends the resume, not the session
    volatile boolean resuming;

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
        socket.setBufferLimit(BUFFER_LIMIT);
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
     * The link under the transport is lost. Without roaming (or before the transport is up) the
     * socket ends, so the transport ends as well. With roaming the transport is dropped, the
     * session stays and waits for a resume; a gateway that dropped is not chosen again while
     * others are listed. What the gateway sent last may still be on its way to the transport: a
     * disconnect of its own (reported within a second) ends the session instead.
     */
    public final void cancel() {
        for (int i = 0; i < 20 && callbacks != null && serverList; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        if (callbacks == null || !serverList) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            return;
        }
        transport.close();
        ClientSession client = transport.client;
        if (client.getServerCount() > 1)
            client.removeServer(client.roamingHost, client.roamingPort);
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
     * Connects again when the transport is down: new socket to a server of the list, key
     * exchange, the login of the session, then the control protocol with its roles and services.
     * Does nothing while connected or without roaming.
     * 
     * @throws IOException when the server cannot be reached or the login fails
     */
    public final synchronized void resume() throws IOException {
        if (callbacks == null || serverList)
            return;
        callbacks.onRoamingStateChanged(3);
        resuming = true;
        try {
            transport.close();
            transport.client.selectServer();
            transport.start(callbacks.openRoamingSocket());
            if (!transport.authenticate(transport.authCallback))
                throw new IOException("Login failed");
            restartControl();
        } catch (IOException e) {
            transport.close();
            callbacks.onRoamingStateChanged(2);
            throw e;
        } finally {
            resuming = false;
        }
        socket.setBufferLimit(BUFFER_LIMIT);
        callbacks.onRoamingStateChanged(1);
    }

    /**
     * Opens the control channel on the new transport and hands the session a protocol that holds
     * the roles and services of the one before.
     */
    private void restartControl() throws IOException {
        ClientSession client = transport.client;
        FdshProtocol old = client.protocol;
        ControlChannel control = transport.getControlChannel();
        InputStream in = control.getInputStream();
        OutputStream out = control.getOutputStream();
        control.sendCommand(AppContext.FDSH_COMMAND);
        FdshProtocol protocol = new FdshProtocol(in, out, client, client.environment, 60000);
        if (!protocol.negotiateVersion())
            throw new IOException(Messages.getString("ssh.normaldisconnect1"));
        String error = protocol.requestRole(old.roles);
        if (error != null)
            throw new IOException(Messages.format("ssh.normaldisconnect3", error));
        client.protocol = protocol;
        for (int i = 0; i < old.startedServices.size(); i++)
            protocol.startService((FdshService) old.startedServices.get(i));
        if (client.printPollingActive)
            protocol.startPoll(client.settings.getInt("print_pollint"));
        new Thread(new DisconnectWatchdog(null, control, client, this), "Watchdog " + client.sessionId).start();
    }

    /**
     * The software revision of the server.
     */
    public final String getRevision() {
        return transport.getRevision();
    }
}
