package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.PublicKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ChannelDirectTcpip;
import org.apache.sshd.client.channel.ClientChannel;
import org.apache.sshd.client.future.AuthFuture;
import org.apache.sshd.client.keyverifier.ServerKeyVerifier;
import org.apache.sshd.common.channel.ChannelListener;
import org.apache.sshd.common.channel.PtyChannelConfiguration;
import org.apache.sshd.common.compression.BuiltinCompressions;
import org.apache.sshd.common.forward.ForwardingTunnelEndpointsProvider;
import org.apache.sshd.common.kex.KexProposalOption;
import org.apache.sshd.common.session.ReservedSessionMessagesHandler;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.common.session.helpers.SessionHelper;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.core.CoreModuleProperties;

/**
 * The SSH connection of one session, on the SSH library's client. open() runs the key exchange
 * on a socket the client has opened, authenticate() the user authentication; then the channel
 * operations are available. Events go to the ClientSession as SessionCallbacks and
 * ConnectionCallbacks.
 */
public final class ConnectionInfo implements SessionListener, ChannelListener,
        ReservedSessionMessagesHandler, ServerKeyVerifier {
    private static final long CONNECT_TIMEOUT = 60000L;

    // socket hook for the sockets of the FTP proxy (the ClientSession)
    ProxyHandler handler;
    // receives the transport and channel events
    ClientSession client;
    ReconnectHandler reconnectHandler;
    // the software version of the server's identification line
    String serverSoftware = "";

    private SshClient sshClient;
    org.apache.sshd.client.session.ClientSession ssh;
    private Session session;
    private SocketBridge bridge;
    private Hashtable channels = new Hashtable();
    private Channel pending;
    private volatile boolean closing;
    private boolean reported;

    AuthCallback authCallback;
    boolean authCancelled;
    String lastMethod = "none";
    String authError;

    private ConnectionInfo(ClientSession client) {
        this.client = client;
        this.handler = client;
    }

    /**
     * Starts SSH on the connected socket and runs the key exchange; the host key is decided by
     * client.onRequest. Sets client.messageSink and the local address fields of the client.
     * 
     * @throws IOException when the connection fails or the host key is refused
     */
    public static ConnectionInfo open(ClientSession client, Socket socket) throws IOException {
        ConnectionInfo info = new ConnectionInfo(client);
        info.reconnectHandler = new ReconnectHandler(info);
        client.messageSink = info.reconnectHandler;
        // the server's address and port (the roaming fallback connects to this address), and the
        // local port
        client.localAddress = socket.getInetAddress();
        client.localPort = socket.getPort();
        client.forwardPort = socket.getLocalPort();
        info.start(socket);
        return info;
    }

    /**
     * Opens the socket with client.openRoamingSocket() to host:port, then runs open().
     */
    public static ConnectionInfo open(ClientSession client, String host, int port) throws IOException {
        client.roamingHost = host;
        client.roamingPort = port;
        return open(client, client.openRoamingSocket());
    }

    /**
     * Runs SSH on a new socket; used by open and by ReconnectHandler.
     */
    final void start(Socket socket) throws IOException {
        closing = false;
        reported = false;
        channels.clear();
        sshClient = SshClient.setUpDefaultClient();
        sshClient.setServerKeyVerifier(this);
        sshClient.addSessionListener(this);
        sshClient.addChannelListener(this);
        sshClient.setReservedSessionMessagesHandler(this);
        // the server opens channels of the remote forwards
        sshClient.setForwardingFilter(org.apache.sshd.server.forward.AcceptAllForwardingFilter.INSTANCE);
        List channelFactories = new ArrayList(sshClient.getChannelFactories());
        channelFactories.add(X11ForwardChannel.FACTORY);
        sshClient.setChannelFactories(channelFactories);
        List compressions = new ArrayList();
        if (client.useCompression()) {
            compressions.add(BuiltinCompressions.delayedZlib);
            compressions.add(BuiltinCompressions.zlib);
        }
        compressions.add(BuiltinCompressions.none);
        sshClient.setCompressionFactories(compressions);
        int keepAlive = client.settings.getInt("ssh_keepalive");
        if (keepAlive > 0)
            CoreModuleProperties.HEARTBEAT_INTERVAL.set(sshClient, Duration.ofSeconds(keepAlive));
        CoreModuleProperties.AUTH_TIMEOUT.set(sshClient, Duration.ofMinutes(30));
        // the library fixes the method names when the session is made: the standard ones, and
        // the chained method of the session's login, which the server offers first
        Vector names = new Vector();
        if (client.userInfo instanceof ChainedAuthMethod)
            names.add(client.userInfo.methodSpec + "@vendor.example");
        names.add("publickey");
        names.add("keyboard-interactive");
        names.add("password");
        names.add("gssapi-with-mic");
        List factories = new ArrayList();
        for (int i = 0; i < names.size(); i++)
            factories.add(new CallbackUserAuth((String) names.get(i), this));
        sshClient.setUserAuthFactories(factories);
        X509KeyExchange.install(sshClient);
        sshClient.start();

        // a lost link reaches the reconnect handler through the socket's streams
        RoamingSocket roaming = new RoamingSocket(socket);
        roaming.reconnectHandler = reconnectHandler;
        reconnectHandler.socket = roaming;
        bridge = new SocketBridge(roaming);
        try {
            String user = client.settings.getProperty("ag_username");
            if (user == null || user.length() == 0)
                user = System.getProperty("user.name");
            ssh = sshClient.connect(user, "127.0.0.1", bridge.port).verify(CONNECT_TIMEOUT).getSession();
            session = new Session(this);
            client.onOpen(session, socket.getInetAddress() + ":" + socket.getPort());
            Set state = ssh.waitFor(EnumSet.of(
                    org.apache.sshd.client.session.ClientSession.ClientSessionEvent.WAIT_AUTH,
                    org.apache.sshd.client.session.ClientSession.ClientSessionEvent.CLOSED), 0L);
            if (state.contains(org.apache.sshd.client.session.ClientSession.ClientSessionEvent.CLOSED))
                throw new IOException("Connection closed during key exchange");
        } catch (IOException e) {
            closeQuietly();
            throw e;
        }
        reconnectHandler.serverList = true;
    }

    /**
     * Runs the user authentication with the handlers of the callback; a failed method lets the
     * next one run. A partial success calls onProceed(true), so
     * the callback may add the handlers of the next step. On failure onAuthError or onCancel is
     * called.
     * 
     * @return true when the user is authenticated
     */
    public final boolean authenticate(AuthCallback callback) throws IOException {
        authCallback = callback;
        authCancelled = false;
        authError = null;
        ((SessionHelper) ssh).setUsername(callback.getName());
        AuthFuture future = ssh.auth();
        future.await();
        if (future.isSuccess())
            return true;
        if (authCancelled) {
            callback.onCancel();
        } else {
            String message = authError;
            if (message == null)
                message = future.getException() != null ? future.getException().getMessage() : "Authentication failed";
            callback.onAuthError(lastMethod, new AuthException(message));
        }
        return false;
    }

    /**
     * The software revision the server announced: the part after the last '_' of its software
     * version, else all of it.
     */
    final String getRevision() {
        String software = serverSoftware;
        int space = software.indexOf(' ');
        if (space > 0)
            software = software.substring(0, space);
        return software.substring(software.lastIndexOf('_') + 1);
    }

    /**
     * A new session channel; null when the connection is down.
     */
    public final ControlChannel getControlChannel() {
        if (ssh == null || !ssh.isOpen())
            return null;
        return new ControlChannel(this, null);
    }

    /**
     * A session channel joined to a terminal window; see ControlChannel.requestPty/startShell.
     */
    public final ControlChannel openChannel(TerminalWindowAdapter terminal) {
        ControlChannel channel = new ControlChannel(this, terminal);
        if (ssh == null || !ssh.isOpen())
            channel.markClosed();
        return channel;
    }

    /**
     * Creates the library channel of a ControlChannel: exec, shell or subsystem.
     */
    final synchronized ClientChannel createChannel(ControlChannel owner, String kind, String arg,
            PtyChannelConfiguration pty) throws IOException {
        pending = owner;
        try {
            ClientChannel ch;
            if (kind.equals("subsystem")) {
                ch = ssh.createSubsystemChannel(arg);
            } else if (kind.equals("shell")) {
                ch = ssh.createShellChannel(pty, null);
            } else if (client.x11Channels.contains(owner)) {
                // ssh_x11: the X11 request goes out before the command
                ch = new org.apache.sshd.client.channel.ChannelExec(arg, pty, null) {
                    @Override
                    protected void doOpenPty() throws IOException {
                        X11ForwardChannel.request(this);
                        super.doOpenPty();
                    }
                };
                ssh.getService(org.apache.sshd.common.session.ConnectionService.class).registerChannel(ch);
                ((org.apache.sshd.client.channel.PtyCapableChannelSession) ch).setUsePty(pty != null);
            } else {
                ch = ssh.createExecChannel(arg, pty, null);
                if (pty != null)
                    ((org.apache.sshd.client.channel.PtyCapableChannelSession) ch).setUsePty(true);
            }
            bind(ch, owner);
            return ch;
        } finally {
            pending = null;
        }
    }

    /**
     * Opens a direct-tcpip channel to host:port for a connection from originHost:originPort.
     */
    public final ForwardChannel openForward(BoundAddress listener, String host, int port,
            String originHost, int originPort) throws IOException {
        ForwardChannel channel = new ForwardChannel(this, listener, originHost, originPort);
        ChannelDirectTcpip ch;
        synchronized (this) {
            pending = channel;
            try {
                ch = ssh.createDirectTcpipChannel(new SshdSocketAddress(originHost, originPort),
                        new SshdSocketAddress(host, port));
                bind(ch, channel);
            } finally {
                pending = null;
            }
        }
        try {
            ch.open().verify(CONNECT_TIMEOUT);
        } catch (IOException e) {
            ch.close(true);
            throw e;
        }
        return channel;
    }

    /**
     * A direct-tcpip channel to host:port; returns its input and output stream.
     */
    public final Object[] openTunnel(String host, int port) throws IOException {
        ForwardChannel channel = openForward(null, host, port, "127.0.0.1", 0);
        return new Object[] { channel.getInputStream(), channel.getOutputStream() };
    }

    /**
     * Asks the server to listen on port of its loopback (tcpip-forward); the connections it
     * accepts there come to localHost:port of this client.
     */
    public final void startRemoteForward(int port, String localHost) throws IOException {
        ssh.startRemotePortForwarding(new SshdSocketAddress("localhost", port), new SshdSocketAddress(localHost, port));
    }

    /**
     * Ends the server's listener of startRemoteForward (cancel-tcpip-forward).
     */
    public final void stopRemoteForward(int port) throws IOException {
        ssh.stopRemotePortForwarding(new SshdSocketAddress("localhost", port));
    }

    private void bind(org.apache.sshd.common.channel.Channel ch, Channel wrapper) {
        wrapper.sshChannel = ch;
        channels.put(ch, wrapper);
    }

    private Channel wrap(org.apache.sshd.common.channel.Channel ch) {
        Channel wrapper = (Channel) channels.get(ch);
        if (wrapper == null) {
            if (pending != null && Thread.holdsLock(this)) {
                wrapper = pending;
            } else {
                String type = ch instanceof ForwardingTunnelEndpointsProvider ? "forwarded-tcpip" : "x11";
                wrapper = new Channel(this, type);
            }
            bind(ch, wrapper);
        }
        return wrapper;
    }

    /**
     * Ends the connection; the callbacks are not told (the caller closes on purpose).
     */
    public final void close() {
        closing = true;
        reconnectHandler.serverList = false;
        closeQuietly();
    }

    /**
     * Ends the connection and reports it as a normal disconnect with the given text.
     */
    final void disconnect(String message) {
        // also when the transport was dropped for a resume
        closing = false;
        report(11, message, null, false);
        close();
    }

    private void closeQuietly() {
        if (ssh != null)
            ssh.close(false);
        if (bridge != null)
            bridge.close();
        if (sshClient != null)
            sshClient.stop();
    }

    final void log(String cls, String method, String message) {
        client.debugLog(cls + "." + method + ": " + message);
    }

    /**
     * Tells the client once that the connection ended.
     */
    private void report(int reason, String message, String language, boolean byPeer) {
        synchronized (this) {
            if (reported || closing || session == null || reconnectHandler.resuming)
                return;
            reported = true;
        }
        reconnectHandler.serverList = false;
        if (reason == 11 && byPeer)
            client.onPair(session, message, language);
        else if (byPeer)
            client.onWarning(session, reason, message, language);
        else
            client.onAlert(session, reason, message, language);
    }

    // ---- ServerKeyVerifier

    public final boolean verifyServerKey(org.apache.sshd.client.session.ClientSession s, SocketAddress address,
            PublicKey key) {
        Session facade = session != null ? session : new Session(this);
        java.security.cert.X509Certificate cert = s.getAttribute(X509KeyExchange.HOST_CERT);
        return client.onRequest(facade, cert != null ? new X509HostCert(cert) : new Request2(key));
    }

    // ---- SessionListener

    public final void sessionPeerIdentificationReceived(org.apache.sshd.common.session.Session s, String version,
            List extraLines) {
        int major = 2;
        int minor = 0;
        String software = version;
        String[] parts = version.split("-", 3);
        if (parts.length == 3) {
            String[] numbers = parts[1].split("\\.");
            try {
                major = Integer.parseInt(numbers[0]);
                minor = numbers.length > 1 ? Integer.parseInt(numbers[1]) : 0;
            } catch (NumberFormatException e) {
            }
            software = parts[2];
        }
        serverSoftware = software;
        if (session != null)
            client.onStatus(session, version, major, minor, software);
    }

    public final void sessionNegotiationStart(org.apache.sshd.common.session.Session s, Map clientProposal,
            Map serverProposal) {
        if (session != null)
            client.onKexStart(session);
    }

    public final void sessionNegotiationEnd(org.apache.sshd.common.session.Session s, Map clientProposal,
            Map serverProposal, Map negotiated, Throwable reason) {
        if (session == null || reason != null)
            return;
        Address in = new Address((String) negotiated.get(KexProposalOption.S2CENC),
                (String) negotiated.get(KexProposalOption.S2CMAC));
        Address out = new Address((String) negotiated.get(KexProposalOption.C2SENC),
                (String) negotiated.get(KexProposalOption.C2SMAC));
        client.onChange(session, in, out);
    }

    public final void sessionEvent(org.apache.sshd.common.session.Session s, SessionListener.Event event) {
        if (session != null && event == SessionListener.Event.KexCompleted)
            client.onClose(session);
    }

    public final void sessionDisconnect(org.apache.sshd.common.session.Session s, int reason, String message,
            String language, boolean initiator) {
        report(reason, message, language, !initiator);
    }

    public final void sessionException(org.apache.sshd.common.session.Session s, Throwable t) {
        report(2, String.valueOf(t.getMessage()), null, false);
    }

    public final void sessionClosed(org.apache.sshd.common.session.Session s) {
        report(10, Messages.getString("statekeeper.error22"), null, false);
    }

    // ---- ReservedSessionMessagesHandler

    public final void handleIgnoreMessage(org.apache.sshd.common.session.Session s, Buffer buffer) {
        if (session != null)
            client.onData(session, buffer.getCompactData());
    }

    public final void handleDebugMessage(org.apache.sshd.common.session.Session s, Buffer buffer) {
        boolean display = buffer.getBoolean();
        String message = buffer.getString();
        String language = buffer.getString();
        if (session != null)
            client.onAuth(session, display, message, language);
    }

    public final boolean handleUnimplementedMessage(org.apache.sshd.common.session.Session s, int cmd,
            Buffer buffer) {
        if (cmd == 3)
            client.onState((int) buffer.getUInt());
        else if (session != null)
            client.onCode(session, cmd);
        return false;
    }

    // ---- ChannelListener

    public final void channelInitialized(org.apache.sshd.common.channel.Channel ch) {
        client.onChannelAdded(wrap(ch));
    }

    public final void channelOpenSuccess(org.apache.sshd.common.channel.Channel ch) {
        Channel channel = wrap(ch);
        client.onChannelConnect(channel);
        if (channel instanceof ControlChannel) {
            client.onLocalSessionConnect();
        } else if (channel instanceof ForwardChannel) {
            client.onLocalForwardConnect();
        } else if (channel.getType().equals("x11")) {
            client.onRemoteX11Connect(channel);
        } else {
            SshdSocketAddress exit = ((ForwardingTunnelEndpointsProvider) ch).getTunnelExit();
            client.onRemoteForwardConnect(exit != null ? exit.getHostName() : "", exit != null ? exit.getPort() : 0);
        }
    }

    public final void channelOpenFailure(org.apache.sshd.common.channel.Channel ch, Throwable reason) {
        Channel channel = wrap(ch);
        int code = 0;
        if (reason instanceof org.apache.sshd.common.channel.exception.SshChannelOpenException)
            code = ((org.apache.sshd.common.channel.exception.SshChannelOpenException) reason).getReasonCode();
        if (channel instanceof ControlChannel || channel instanceof ForwardChannel)
            client.onLocalChannelOpenFailure(code, String.valueOf(reason.getMessage()));
        else
            client.onRemoteChannelOpenFailure("", 0, channel.getType(), code);
    }

    public final void channelClosed(org.apache.sshd.common.channel.Channel ch, Throwable reason) {
        Channel channel = (Channel) channels.remove(ch);
        if (channel == null)
            return;
        if (channel instanceof ControlChannel)
            ((ControlChannel) channel).markClosed();
        client.onChannelClosed(channel);
        client.onChannelDeleted(channel);
    }
}
