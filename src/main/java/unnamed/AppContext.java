package unnamed;

import com.evtarex.jca.security.PublicKey;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import se.selrelix.agc.AGCEnvironment;
import se.selrelix.agc.StateKeeperInterface;
import se.selrelix.winsys.NativeEnvironment;

/**
 * The application state: settings and server list, the open connections (ClientSession by id)
 * and the request queue that a worker thread runs for them. Results reach the user interface
 * through the MessageListener (the main window controller).
 */
public final class AppContext implements StateKeeperInterface, LogListener, ConnectListener {

    private static AppContext instance;

    /** Applet or web-start restricted mode; the client and console modes never set it. */
    private static boolean appletMode = false;
    /** The Simple IP method: services are registered through serviceControl. */
    private static boolean simpleMode = false;
    /** Port-forward-only mode: listeners bind 127.0.0.1. */
    private static boolean mudMode = false;

    /** The exec command that opens the FDSH control channel on the gateway. */
    static final String FDSH_COMMAND = "fdsh";

    public MainWindowController mainController;
    /** The receiver of all events; the main window controller. */
    MessageListener messageListener;

    /** 1 for the client, 4 for the console (embedded) mode. */
    private final int clientMode;
    private final AGCEnvironment environment;
    private final SettingsStore settingsStore;
    /** Settings that belong to no server; also the default server when none is named. */
    private final ServerInformation globalSettings;
    /** ServerInformation objects, most recently used first. */
    private final Vector servers = new Vector();

    BlockingJobList requestQueue = new BlockingJobList((byte) 0);
    int nextRequestId = 0;
    /** Open connections: Integer id -> ClientSession. */
    Hashtable connections = new Hashtable();
    private final Hashtable roleNames = new Hashtable();
    /** Local listeners: "ip:port" -> HostEntry2. */
    private final Hashtable listenerInfos = new Hashtable();

    AggnConnection aggnConnection = null;
    boolean initialized = false;
    ServiceControl serviceControl = null;
    Object agent = null;
    Object sessionKey = null;

    private HostCertVerifier hostCertVerifier = null;
    private HostsEditor hostsFile = null;
    private LmHostsEditor lmHostsFile = null;
    private boolean debugMode = false;
    private boolean otherInstanceRunning = false;
    private PublicKey configSignKey = null;
    private String configSignHost = null;
    private final Vector configSignErrors = new Vector();
    private Thread worker = null;

    public AppContext(MainWindowController mainController, int clientMode) {
        instance = this;
        this.mainController = mainController;
        this.messageListener = mainController;
        this.clientMode = clientMode;
        this.environment = new AGCEnvironment();
        NativeLibraryLoader.loadNatagc(environment);
        try {
            // the mutex of the native library names a lock file in the user's settings
            environment.ensureUserDir("");
            otherInstanceRunning = !new NativeEnvironment().singleInstanceCheck(
                    new File(environment.getUserAGCDir(), "AGClient.lock").getPath());
        } catch (Throwable t) {
            // without the native library no other instance is seen
        }
        this.settingsStore = new SettingsStore(new File(environment.getUserAGCDir(), "settings.properties"));
        ServerInformation.setSettingsStore(settingsStore);
        this.globalSettings = new ServerInformation();
        String[] hosts = settingsStore.getHosts();
        for (int i = 0; i < hosts.length; i++) {
            ServerInformation server = new ServerInformation();
            server.setServerName(hosts[i]);
            servers.addElement(server);
        }
    }

    public static AppContext getContext() {
        return instance;
    }

    static boolean isAppletMode() {
        return appletMode;
    }

    /** True when the local helper daemon must not be contacted. */
    static boolean isDisabled() {
        return appletMode;
    }

    static boolean isSimpleMode() {
        return simpleMode;
    }

    static boolean isMud() {
        return mudMode;
    }

    /** True when writing the hosts file is not possible in this mode. */
    static boolean isUnsupported() {
        return appletMode;
    }

    // ------------------------------------------------------------------------------------------
    // Lifecycle

    @Override
    public boolean systemStart(Frame frame, boolean silent) {
        if (messageListener == null) {
            messageListener = mainController;
        }
        // a multi-user host: its agmud service takes the users' ports (the Simple IP method)
        if (isServer()) {
            mudMode = true;
            serviceControl = new ProtocolProxy(getDefaultServer().getInt("mud_port"));
            simpleMode = true;
        }
        worker = new Thread(new RequestWorker(this), "AppContext requests");
        worker.setDaemon(true);
        worker.start();
        SystemVerifyLauncher.verify(this);
        return true;
    }

    @Override
    public void saveConfigSignKey(String host, PublicKey key) {
        configSignHost = host;
        configSignKey = key;
    }

    @Override
    public PublicKey getConfigSignKey() {
        return configSignKey;
    }

    @Override
    public String getConfigSignHost() {
        return configSignHost;
    }

    @Override
    public void addConfigSignError(String message, Object[] args) {
        configSignErrors.addElement(Messages.format(message, args));
    }

    @Override
    public String[] getConfigSignErrors() {
        return StringUtils.toStringArray(configSignErrors);
    }

    /** No settings are held back: there is no delivered configuration to apply. */
    @Override
    public void applyDelayedUrlProps() {
    }

    /** Closes every connection; the servers and settings stay as they are. */
    @Override
    public void systemRestart(boolean flag) {
        Enumeration ids = connections.keys();
        while (ids.hasMoreElements()) {
            closeConnection(((Integer) ids.nextElement()).intValue());
        }
    }

    @Override
    public void systemExit() {
        // after the requests queued before it (closing the connections and the tunnel) and what
        // they queue in turn
        post(37, -1);
    }

    private void doSystemExit() {
        if (aggnConnection != null && aggnConnection.isConnected()) {
            aggnConnection.close();
        }
        saveServerList();
        if (messageListener != null) {
            messageListener.onIdle();
        }
    }

    /**
     * A positive delay asks the user, with a countdown of that many seconds, whether to close;
     * a negative one comes when the idle checker ends and needs nothing.
     */
    @Override
    public void autoClose(int delay) {
        if (delay >= 0) {
            messageListener.onProgress(delay);
        }
    }

    @Override
    public void setWriteToHostsFile(boolean write) {
        getDefaultServer().setBoolean("ag_writetohostsfile", write);
    }

    @Override
    public HostsEditor getHostsFile() {
        if (hostsFile == null) {
            hostsFile = HostsEditor.create(getDefaultServer().getProperty("ag_hostsdirpath"), this);
        }
        return hostsFile;
    }

    @Override
    public String getJVMUser() {
        return AGCEnvironment.getUserName();
    }

    @Override
    public AGCEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public void setOtherInstanceRunning(boolean running) {
        otherInstanceRunning = running;
    }

    @Override
    public boolean isOtherInstanceRunning() {
        return otherInstanceRunning;
    }

    @Override
    public boolean isGuruMode() {
        return getDefaultServer().getBoolean("gui_expertmode");
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public boolean getDebugMode() {
        return debugMode;
    }

    @Override
    public void messageDebug(String message) {
        if (debugMode && messageListener != null) {
            messageListener.onText(message);
        }
    }

    @Override
    public void messageDebug(int connectionId, String message) {
        messageDebug("[" + connectionId + "] " + message);
    }

    @Override
    public void messageDebug(ClientSession connection, String message) {
        messageDebug(connection.sessionId, message);
    }

    // LogListener, for the local helper connection
    @Override
    public boolean isReady() {
        return debugMode;
    }

    @Override
    public void log(int level, String message) {
        messageDebug(message);
    }

    // ------------------------------------------------------------------------------------------
    // Server list

    private void saveServerList() {
        settingsStore.setHosts(getServerNames());
    }

    @Override
    public Vector getAllServers() {
        return servers;
    }

    @Override
    public String getDefaultServerName() {
        return settingsStore.get(null, "ag_servername");
    }

    @Override
    public void setDefaultServerName(String serverName) {
        settingsStore.set(null, "ag_servername", serverName);
        saveServerList();
    }

    @Override
    public ServerInformation getDefaultServer() {
        ServerInformation server = findServer(getDefaultServerName());
        return server != null ? server : globalSettings;
    }

    @Override
    public ServerInformation getNewServer(String serverName) {
        ServerInformation server = getDefaultServer().copyForHost(serverName);
        // copyForHost takes the default server's port; a port in the name ("host:port") wins.
        server.setServerName(serverName);
        return server;
    }

    @Override
    public String[] getServerNames(int max) {
        String[] names = getServerNames();
        if (names.length <= max) {
            return names;
        }
        String[] recent = new String[max];
        System.arraycopy(names, 0, recent, 0, max);
        return recent;
    }

    @Override
    public String[] getServerNames() {
        String[] names = new String[servers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((ServerInformation) servers.elementAt(i)).host;
        }
        return names;
    }

    @Override
    public synchronized void setServer(ServerInformation server) {
        ServerInformation old = findServer(server.host);
        if (old != null) {
            servers.setElementAt(server, servers.indexOf(old));
        } else {
            servers.addElement(server);
        }
        saveServerList();
    }

    @Override
    public synchronized void deleteServer(ServerInformation server) {
        servers.removeElement(server);
        settingsStore.removeHost(server.host);
        saveServerList();
    }

    @Override
    public synchronized ServerInformation findServer(String serverName, boolean create) {
        if (serverName == null) {
            return null;
        }
        String host = ServerInformation.normalizeHost(serverName);
        // A server is stored under its host alone; "host:port" names the same server.
        if (host.indexOf(':') != -1) {
            host = host.substring(0, host.indexOf(':'));
        }
        for (int i = 0; i < servers.size(); i++) {
            ServerInformation server = (ServerInformation) servers.elementAt(i);
            if (host.equals(server.host)) {
                return server;
            }
        }
        if (!create) {
            return null;
        }
        ServerInformation server = getNewServer(serverName);
        servers.addElement(server);
        saveServerList();
        return server;
    }

    @Override
    public ServerInformation findServer(String serverName) {
        return findServer(serverName, false);
    }

    /** A new listed server with an empty name, which the caller sets. */
    @Override
    public synchronized ServerInformation createNewServerName() {
        ServerInformation server = new ServerInformation();
        servers.addElement(server);
        return server;
    }

    @Override
    public synchronized void moveServerToTop(ServerInformation server) {
        servers.removeElement(server);
        servers.insertElementAt(server, 0);
        saveServerList();
    }

    // ------------------------------------------------------------------------------------------
    // Requests

    private static Request3 request(int type, int id) {
        Request3 request = new Request3((byte) 0);
        request.type = type;
        request.id = id;
        return request;
    }

    private void post(int type, int id) {
        requestQueue.put(request(type, id));
    }

    private void post(int type, int id, String tag) {
        Request3 request = request(type, id);
        request.tag = tag;
        requestQueue.put(request);
    }

    private static Request3 printRequest(int type, int id, int jobId, int channel) {
        Request3 request = request(type, id);
        request.flags = jobId;
        request.sequence = channel;
        return request;
    }

    /**
     * Runs one request; called by the worker thread in queue order.
     */
    final void handleRequest(Request3 request) {
        messageDebug(request.id, "request: " + request);
        ClientSession session = getConnection(request.id);
        if (request.type != 1 && request.type != 31 && request.type != 36 && request.type != 37 && session == null) {
            return;
        }
        try {
            switch (request.type) {
            case 1:
                session.selectServer();
                new Thread(new ConnectTask(session, session.roamingHost, session.roamingPort, this),
                        "Connect " + request.id).start();
                break;
            case 2:
                session.disconnect(Messages.getString("statekeeper.system.cleanup"));
                break;
            case 3:
                doStartService(session, request.tag);
                break;
            case 4:
                doStopService(session, request.tag);
                break;
            case 5:
                doStartAutoServices(session);
                break;
            case 7:
                doLoadIcon(session, request.tag);
                break;
            case 8:
                // a forwarded connection held back until its local user is known
                if (session.checkIdent(request.socket, request.listenerPort)) {
                    request.listener.startForward(request.socket);
                } else {
                    request.socket.close();
                }
                break;
            case 9:
                removeConnection(request.id, request.msg);
                break;
            case 11:
                doStartComponent(session, request.tag);
                break;
            case 13:
                doEnablePfwd(session, request.tag);
                break;
            case 12:
                doStopComponent(session, request.tag);
                break;
            case 14:
                if (!session.loadConfiguration(request.params)) {
                    session.disconnect(null);
                }
                break;
            case 15:
                Vector files = (Vector) session.printJobFiles.get(request.flags + ":" + request.sequence + ":f");
                final ConnectCallback job = new ConnectCallback(request.flags, request.sequence,
                        files == null ? 1 : files.size());
                session.printQueue.addElement(job);
                final ClientSession printing = session;
                final Request3 print = request;
                // on a thread of its own, so that a stop request (16) reaches the running job
                new Thread(new Runnable() {
                    public void run() {
                        ClientSession.runPrintJob(printing, print.path, print.state, job);
                    }
                }, "Print job " + job.code).start();
                break;
            case 16:
                messageListener.onName(session.cancelPrintJob(request.flags, request.sequence));
                break;
            case 17:
                if (session.removeJob(request.flags, request.sequence) == null)
                    messageListener.onRange(request.id, request.flags, request.sequence);
                else
                    messageListener.onSpan(request.id, request.flags, request.sequence);
                break;
            case 18:
                session.sendMultiResponse(request.tag, request.params);
                break;
            case 19:
                try {
                    session.transport.openForward(null, request.tag, request.listenerPort,
                            request.socket.getInetAddress().getHostAddress(), request.socket.getPort())
                            .pump(request.socket, null);
                } catch (IOException e) {
                    request.socket.close();
                    throw e;
                }
                break;
            case 20:
                int port = session.settings.getInt("fwdproxy_port");
                if (port > 0) {
                    // kept with the session, which closes it at its end
                    session.putAttribute("fwdproxy_port", new TcpForwardListener(this, request.id, "127.0.0.1", port,
                            session.settings.getProperty("fwdproxy_prompt") != null
                                    ? session.settings.getProperty("fwdproxy_prompt")
                                    : Messages.getString("fwdproxy.prompt")));
                }
                break;
            case 21:
                messageListener.onAttribute(session.uploadFile(request.file, request.path), request.payload);
                break;
            case 22:
                // downloadFile sends a command: the counterpart of uploadFile's #dd# of=
                messageListener.onValueSet(session.downloadFile(request.file, "#dd# if=\"" + request.path + "\""),
                        request.payload);
                break;
            case 24:
                messageListener.onTag(session.makeRemoteDir(request.path), request.payload);
                break;
            case 25:
                doStartDns(session);
                break;
            case 27:
                session.messageSink.suspend();
                break;
            case 28:
                try {
                    session.messageSink.resume();
                } catch (IOException e) {
                    // the connection stays suspended; no dialog beyond the status line
                    messageDebug(request.id, "resume failed: " + e.getMessage());
                }
                break;
            case 29:
                if (session.serverInfo != null && session.serverInfo.changePasswordService != null) {
                    doStartService(session, session.serverInfo.changePasswordService.getName());
                }
                break;
            case 30:
                new AutoResumeThread(this, "Auto resume " + request.id, request).start();
                break;
            case 31:
                // after what the closes queue: their hosts entries are removed through it
                if (deferBehindOthers(request)) {
                    break;
                }
                if (aggnConnection != null) {
                    if (aggnConnection.isConnected()) {
                        aggnConnection.close();
                    }
                    aggnConnection = null;
                    initialized = false;
                }
                break;
            case 32:
                messageListener.onNote(session.deleteRemoteFile(request.path), request.payload);
                break;
            case 33:
                messageListener.onLabel(session.listRemoteDir(request.path), request.payload);
                break;
            case 35:
                new AutoReconnectThread(this, "Auto reconnect " + request.id, request).start();
                break;
            case 36:
                doTestAuth(request);
                break;
            case 37:
                if (!deferBehindOthers(request)) {
                    doSystemExit();
                }
                break;
            default:
                messageDebug(request.id, "request not handled: " + request);
                break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            messageListener.onState(request.id, t.toString());
        }
    }

    /**
     * Puts the request back at the end of the queue while a request other than one of its own
     * type or the exit (37) waits there; true when it did.
     */
    private boolean deferBehindOthers(Request3 request) {
        synchronized (requestQueue) {
            for (int i = 0; i < requestQueue.size(); i++) {
                int queued = ((Request3) requestQueue.get(i)).type;
                if (queued != request.type && queued != 37) {
                    requestQueue.put(request);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Logs in once more, on a connection of its own under the request's id, with the method and
     * server the screen lock hands in; the lock (request.connections) unlocks when that succeeds.
     * A refused login is reported by the method's callback through the lock's dialogs.
     */
    private void doTestAuth(Request3 request) {
        ClientSession test = new ClientSession(this, request.id, request.server, request.session, false, appletMode);
        connections.put(new Integer(request.id), test);
        ConnectionInfo transport = null;
        boolean ok = false;
        try {
            test.selectServer();
            transport = ConnectionInfo.open(test, test.roamingHost, test.roamingPort);
            AuthCallback callback = request.session.authenticate(this, request.id);
            ok = callback != null && transport.authenticate(callback);
        } catch (Exception e) {
            request.connections.error(String.valueOf(e.getMessage()));
        } finally {
            if (transport != null) {
                transport.close();
            }
            connections.remove(new Integer(request.id));
        }
        if (ok) {
            request.connections.flush();
        }
    }

    /**
     * Forgets a connection that has ended and tells the user interface why.
     */
    private void removeConnection(int id, String reason) {
        ClientSession session = (ClientSession) connections.remove(new Integer(id));
        roleNames.remove(new Integer(id));
        if (session != null) {
            IdleLockWatcher.unregister(session);
            stopComponents(session);
        }
        if (session != null && !session.disconnectRequested) {
            // ended by the server or the network: the user is shown why
            messageListener.onEvent(id, reason, null, null);
        } else {
            messageListener.onMessage(id, reason);
        }
    }

    /**
     * The transport of a new connection is up: logs in, opens the FDSH control channel and runs
     * the session's handshake, which reports the roles (onBatch).
     */
    public void connected(ClientSession session, ConnectionInfo transport) {
        int id = session.sessionId;
        try {
            messageListener.onNotice(Messages.getString("connection.status.authenticating"));
            AuthCallback callback = session.userInfo.authenticate(this, id);
            if (callback == null || !transport.authenticate(callback)) {
                transport.close();
                connections.remove(new Integer(id));
                // the login dialog opens again once the connection is cleaned up
                messageListener.onLogEvent(id, null, null, null);
                messageListener.onMessage(id, Messages.getString("statekeeper.error43"));
                return;
            }
            ControlChannel control = transport.getControlChannel();
            InputStream in = control.getInputStream();
            OutputStream out = control.getOutputStream();
            control.sendCommand(FDSH_COMMAND);
            if (!session.startSession(transport, in, out, clientMode)) {
                session.disconnect(null);
                return;
            }
            new Thread(new DisconnectWatchdog(this, control, session, session.messageSink), "Watchdog " + id).start();
            if (session.settings.getBoolean("screenlocker_enable")) {
                IdleLockWatcher.register(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
            transport.close();
            failed(session, e);
        }
    }

    /** The connection could not be made: the user is shown why. */
    public void failed(ClientSession session, Exception reason) {
        int id = session.sessionId;
        connections.remove(new Integer(id));
        // the session's own account of why (a refused host key) comes before the exception's
        String message = session.currentHost != null ? session.currentHost : Messages.format("statekeeper.error37",
                new Object[] { session.roamingHost, Integer.toString(session.roamingPort), "" });
        String details = session.currentDomain != null ? session.currentDomain : String.valueOf(reason.getMessage());
        messageListener.onEvent(id, details, message, null);
    }

    // ------------------------------------------------------------------------------------------
    // Connections

    @Override
    public int openConnection(ServerInformation server, AuthMethod authMethod, boolean createSession) {
        int id;
        synchronized (this) {
            id = nextRequestId++;
        }
        ClientSession session = new ClientSession(this, id, server, authMethod, createSession, appletMode);
        connections.put(new Integer(id), session);
        post(1, id);
        return id;
    }

    @Override
    public void loadConfigForRoles(int connectionId, String[] roles) {
        Request3 request = request(14, connectionId);
        request.params = roles;
        requestQueue.put(request);
    }

    @Override
    public ClientSession getConnection(int connectionId) {
        return (ClientSession) connections.get(new Integer(connectionId));
    }

    @Override
    public String getRoleName(int connectionId) {
        return (String) roleNames.get(new Integer(connectionId));
    }

    @Override
    public void setRoleName(int connectionId, String roleName) {
        roleNames.put(new Integer(connectionId), roleName);
    }

    @Override
    public String getServerName(int connectionId) {
        ServerInformation server = getServerInformation(connectionId);
        return server == null ? null : server.host;
    }

    @Override
    public ServerInformation getServerInformation(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session == null ? null : session.settings;
    }

    /**
     * Opens a direct channel through the gateway to the given port on it; returns its input and
     * output streams, or null.
     */
    @Override
    public Object[] openTunnel(int connectionId, int port) {
        ClientSession session = getConnection(connectionId);
        if (session == null || session.transport == null) {
            return null;
        }
        try {
            return session.transport.openTunnel("127.0.0.1", port);
        } catch (Exception e) {
            messageDebug(connectionId, "openTunnel: " + e);
            return null;
        }
    }

    @Override
    public String getServerKeyFingerPrint(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session == null ? null : ClientSession.encodeHostKey(session.hostKey);
    }

    @Override
    public ServerConfig getConfig(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session == null ? null : session.serverInfo;
    }

    @Override
    public String[] getPortForwardConnections(int connectionId, LocalForwarding forwarding) {
        ClientSession session = getConnection(connectionId);
        return session == null ? null : session.getConnectionDescriptions(forwarding);
    }

    @Override
    public String[] getFTPProxyConnections(int connectionId, FtpProxy ftpProxy) {
        return ftpProxy.getConnectionDescriptions();
    }

    @Override
    public FdshService getService(int connectionId, String serviceName) {
        ServerConfig config = getConfig(connectionId);
        return config == null ? null : config.getService(serviceName);
    }

    @Override
    public BaseEntry getComponent(int connectionId, String componentName) {
        ServerConfig config = getConfig(connectionId);
        return config == null ? null : config.getEntry(componentName);
    }

    @Override
    public int getX11ForwardConnections(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session == null ? 0 : session.x11Channels.size();
    }

    @Override
    public int getFileTransfers(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session == null || session.fileAccess == null ? 0 : session.fileAccess.getEntryCount();
    }

    @Override
    public String getSelectedHost(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session == null ? null : session.roamingHost;
    }

    @Override
    public int getSelectedPort(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session == null ? 0 : session.roamingPort;
    }

    @Override
    public String getAgreedCipher(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session == null ? null : session.cipherName;
    }

    @Override
    public String[] getCommandConnections(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session == null ? null : session.getRemoteListenerNames();
    }

    @Override
    public String getApplicationState(int connectionId, BaseEntry entry) {
        ClientSession session = getConnection(connectionId);
        return session == null ? null : entry.getApplicationState(session);
    }

    @Override
    public boolean isClosingConnection(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session != null && session.disconnectRequested;
    }

    @Override
    public boolean isPollingForPrintJobs(int connectionId) {
        ClientSession session = getConnection(connectionId);
        return session != null && session.printPollingActive;
    }

    @Override
    public boolean canChangePassword(int connectionId) {
        ServerConfig config = getConfig(connectionId);
        return config != null && config.changePasswordService != null;
    }

    @Override
    public void closeConnection(int connectionId) {
        ClientSession session = getConnection(connectionId);
        if (session != null) {
            session.disconnectRequested = true;
        }
        post(2, connectionId);
    }

    @Override
    public void suspendConnection(int connectionId) {
        post(27, connectionId);
    }

    @Override
    public void resumeConnection(int connectionId) {
        post(28, connectionId);
    }

    @Override
    public void changePassword(int connectionId) {
        post(29, connectionId);
    }

    @Override
    public void startService(int connectionId, String serviceName) {
        post(3, connectionId, serviceName);
    }

    @Override
    public void stopService(int connectionId, String serviceName) {
        post(4, connectionId, serviceName);
    }

    @Override
    public void startComponent(int connectionId, String componentName) {
        post(11, connectionId, componentName);
    }

    @Override
    public void stopComponent(int connectionId, String componentName) {
        post(12, connectionId, componentName);
    }

    /** Starts the port forwards of a service without its other components. */
    @Override
    public void enableServicePfwd(int connectionId, String serviceName) {
        post(13, connectionId, serviceName);
    }

    @Override
    public void loadIconData(int connectionId, String name) {
        post(7, connectionId, name);
    }

    @Override
    public void startAutoServices(int connectionId) {
        post(5, connectionId);
    }

    @Override
    public void startDNS(int connectionId) {
        post(25, connectionId);
    }

    @Override
    public void doSynchronize(int connectionId, String name) {
        post(26, connectionId, name);
    }

    @Override
    public void sendMultiQueryResults(int connectionId, String query, String[] results) {
        Request3 request = request(18, connectionId);
        request.tag = query;
        request.params = results;
        requestQueue.put(request);
    }

    @Override
    public void startPrintJob(int connectionId, int jobId, int channel, int type, String name, int size) {
        Request3 request = printRequest(15, connectionId, jobId, channel);
        request.state = type;
        request.path = name;
        request.timeout = size;
        requestQueue.put(request);
    }

    @Override
    public void stopPrintJob(int connectionId, int jobId, int channel) {
        requestQueue.put(printRequest(16, connectionId, jobId, channel));
    }

    @Override
    public void removePrintJob(int connectionId, int jobId, int channel) {
        requestQueue.put(printRequest(17, connectionId, jobId, channel));
    }

    @Override
    public void startTcpForwardProxy(int connectionId) {
        post(20, connectionId);
    }

    @Override
    public void closeIpt() {
        post(31, -1);
    }

    /** Sets the connection's auth method back to the one saved for its server. */
    @Override
    public void restoreAuthMethod(int connectionId) {
        ClientSession session = getConnection(connectionId);
        if (session != null) {
            session.userInfo = AuthMethod.create(session.settings.getProperty("ag_authmethod"), this, session.settings);
        }
    }

    private void postFile(int type, int connectionId, File localFile, String remotePath, Object callback) {
        Request3 request = request(type, connectionId);
        request.file = localFile;
        request.path = remotePath;
        request.payload = callback;
        requestQueue.put(request);
    }

    @Override
    public void putFile(int connectionId, File localFile, String remotePath, Object callback) {
        postFile(21, connectionId, localFile, remotePath, callback);
    }

    @Override
    public void getFile(int connectionId, File localFile, String remotePath, Object callback) {
        postFile(22, connectionId, localFile, remotePath, callback);
    }

    @Override
    public void listFiles(int connectionId, String remotePath, Object callback) {
        postFile(33, connectionId, null, remotePath, callback);
    }

    @Override
    public void makeDir(int connectionId, String remotePath, Object callback) {
        postFile(24, connectionId, null, remotePath, callback);
    }

    @Override
    public void removeFile(int connectionId, String remotePath, Object callback) {
        postFile(32, connectionId, null, remotePath, callback);
    }

    /**
     * A stable loopback address for a host name, 127.x.y.z from the name's hash, so that each
     * host can be given its own local listeners.
     */
    @Override
    public String getUniqueLocalHostIp(String host) {
        int h = host.toLowerCase().hashCode() & 0x7fffffff;
        return "127." + (1 + h % 254) + "." + ((h >> 8) & 0xff) + "." + (1 + (h >> 16) % 254);
    }

    // ------------------------------------------------------------------------------------------
    // Services

    /**
     * Starts the components of a service; reports onDebugEvent when done, onAlert when one fails.
     */
    private void doStartService(ClientSession session, String name) {
        FdshService service = session.serverInfo == null ? null : session.serverInfo.getService(name);
        if (service == null) {
            messageListener.onAlert(session.sessionId, name, Messages.getString("statekeeper.error1"),
                    Messages.getString("statekeeper.error27"));
            return;
        }
        if (session.roamingState == 2) {
            messageListener.onAlert(session.sessionId, name, Messages.getString("statekeeper.error1"),
                    Messages.getString("statekeeper.error51"));
            return;
        }
        session.protocol.startService(service);
        for (int i = 0; service.startItems != null && i < service.startItems.length; i++) {
            BaseEntry item = service.startItems[i];
            try {
                item.start(session, this, service);
            } catch (Exception e) {
                messageListener.onAlert(session.sessionId, name, Messages.getString("statekeeper.error5"),
                        Messages.format("statekeeper.error28", new Object[] { e.getMessage(), detailOf(e) }));
                return;
            }
        }
        messageListener.onDebugEvent(session.sessionId, name);
    }

    /**
     * Starts only the network components of a service (forwards, FTP proxy, remote forwards, ICMP,
     * web access); reports as doStartService.
     */
    private void doEnablePfwd(ClientSession session, String name) {
        FdshService service = session.serverInfo == null ? null : session.serverInfo.getService(name);
        if (service == null) {
            messageListener.onAlert(session.sessionId, name, Messages.getString("statekeeper.error1"),
                    Messages.getString("statekeeper.error27"));
            return;
        }
        for (int i = 0; service.startItems != null && i < service.startItems.length; i++) {
            if (FdshService.isNetworkItem(service.startItems[i])) {
                try {
                    service.startItems[i].start(session, this, service);
                } catch (Exception e) {
                    messageListener.onAlert(session.sessionId, name, Messages.getString("statekeeper.error5"),
                            Messages.format("statekeeper.error28", new Object[] { e.getMessage(), detailOf(e) }));
                    return;
                }
            }
        }
        messageListener.onDebugEvent(session.sessionId, name);
    }

    /** Stops the components of a service; reports onInfo when done. */
    private void doStopService(ClientSession session, String name) {
        FdshService service = session.serverInfo == null ? null : session.serverInfo.getService(name);
        if (service == null) {
            return;
        }
        session.protocol.startedServices.remove(service);
        for (int i = 0; service.startItems != null && i < service.startItems.length; i++) {
            BaseEntry item = service.startItems[i];
            try {
                item.stop(session, this, service, false);
            } catch (Exception e) {
                messageDebug(session.sessionId, "stop " + item.getName() + ": " + e.getMessage());
            }
        }
        messageListener.onInfo(session.sessionId, name);
    }

    private void doStartComponent(ClientSession session, String name) {
        BaseEntry item = session.serverInfo == null ? null : session.serverInfo.getEntry(name);
        if (item == null) {
            return;
        }
        try {
            item.start(session, this, null);
        } catch (Exception e) {
            messageListener.onAlert(session.sessionId, name, e.getMessage(), detailOf(e));
        }
    }

    /** The reason a component gives for not starting (IptProtocolException: message, detail). */
    private static String detailOf(Exception e) {
        return e instanceof IptProtocolException ? ((IptProtocolException) e).detail : "";
    }

    private void doStopComponent(ClientSession session, String name) {
        BaseEntry item = session.serverInfo == null ? null : session.serverInfo.getEntry(name);
        if (item == null) {
            return;
        }
        try {
            item.stop(session, this, null, true);
        } catch (Exception e) {
            messageDebug(session.sessionId, "stop " + name + ": " + e.getMessage());
        }
    }

    /** The connection has ended: its running components are stopped (routes, hosts entries, listeners). */
    private void stopComponents(ClientSession session) {
        Object[] items = session.attributes.values().toArray();
        for (int i = 0; i < items.length; i++) {
            if (!(items[i] instanceof BaseEntry)) {
                continue;   // the TCP forward proxy: ClientSession.closeConnection ends it
            }
            BaseEntry item = (BaseEntry) items[i];
            try {
                item.stop(session, this, null, true);
            } catch (Exception ex) {
                messageDebug(session.sessionId, "stop " + item.getName() + ": " + ex.getMessage());
            }
        }
    }

    /** After a connect: the hosts entries of the configuration (CONFIG_CMP_HOSTSENTRY) are written. */
    private void doStartDns(ClientSession session) {
        Enumeration e = session.serverInfo == null ? null : session.serverInfo.components.elements();
        while (e != null && e.hasMoreElements()) {
            Object item = e.nextElement();
            if (item instanceof HostsEntryComponent && ((HostsEntryComponent) item).isEnabled()) {
                doStartComponent(session, ((HostsEntryComponent) item).getName());
            }
        }
    }

    private void doStartAutoServices(ClientSession session) {
        Vector services = session.serverInfo.getServices(session.settings);
        for (int i = 0; services != null && i < services.size(); i++) {
            doStartService(session, (String) services.elementAt(i));
        }
    }

    /**
     * Fetches an icon from the gateway and hands it to the listener; null data if it has none.
     */
    private void doLoadIcon(ClientSession session, String name) {
        messageListener.onObject(session.sessionId, name, session.protocol.getIcon(name));
    }

    /** Starts the auto services of a connection again (after a delay, DelayedRetryThread). */
    final void retryServices(int connectionId) {
        startAutoServices(connectionId);
    }

    /** After services were closed: the selection and status of the main window follow. */
    final void updateSummaryAfterServicesClosed() {
        messageListener.onDisconnect();
    }

    // ------------------------------------------------------------------------------------------
    // Helpers that sessions and services use

    final HostCertVerifier getHostCertVerifier() {
        if (hostCertVerifier == null) {
            hostCertVerifier = new HostCertVerifier(this);
        }
        return hostCertVerifier;
    }

    final void initAggn() {
        initialized = true;
        aggnConnection = AggnConnection.getInstance(this, getDefaultServer().getInt("ipt_port"));
    }

    final AggnConnection getAggnConnection() {
        if (!initialized) {
            initAggn();
        }
        return aggnConnection;
    }

    /** True while the local helper can take route commands. */
    final boolean isRouteSupported() {
        AggnConnection aggn = getAggnConnection();
        return aggn != null && aggn.isConnected();
    }

    /** True while the local helper that writes hosts entries runs. */
    final boolean isHostsInstalled() {
        return isRouteSupported();
    }

    final LmHostsEditor getLmHostsFile() {
        if (lmHostsFile == null) {
            lmHostsFile = LmHostsEditor.create(this, getDefaultServer().getProperty("ag_hostsdirpath"));
        }
        return lmHostsFile;
    }

    final boolean hasLmhosts() {
        return getLmHostsFile().exists();
    }

    /** True on a multi-user (terminal server) host. */
    final boolean isServer() {
        try {
            return Platform.isWindows() && se.selrelix.winsys.NativeMultiUser.isRunning();
        } catch (Throwable t) {
            return false;
        }
    }

    final boolean isIpTunnelInUse() {
        Enumeration e = connections.elements();
        while (e.hasMoreElements()) {
            if (((ClientSession) e.nextElement()).ipTunnelStarted) {
                return true;
            }
        }
        return false;
    }

    /**
     * The session whose tunnel network overlaps the given address and netmask, or null.
     */
    final ClientSession findIptConflict(String address, String netmask) {
        int mask = StringUtils.parseIpv4(netmask);
        Enumeration e = connections.elements();
        while (e.hasMoreElements()) {
            ClientSession s = (ClientSession) e.nextElement();
            if (s.ipTunnelStarted && s.iptRoute != null) {
                int both = StringUtils.parseIpv4(s.iptRoute.netmask) & mask;
                if ((StringUtils.parseIpv4(s.iptRoute.ipAddress) & both) == (StringUtils.parseIpv4(address) & both)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Drops the helper connection, so that the next use connects to the (new) helper. */
    final void restartIptService() {
        closeIpt();
    }

    final HostEntry2 findLocalPortOwner(String ip, int port) {
        return (HostEntry2) listenerInfos.get(ip + ":" + port);
    }

    final void addListenerInfo(HostEntry2 info) {
        listenerInfos.put(info.name + ":" + info.type, info);
    }

    final void releasePort(String ip, int port) {
        listenerInfos.remove(ip + ":" + port);
    }

    final void addX11Channel(int sessionId, Channel channel) {
        ClientSession session = getConnection(sessionId);
        if (session != null) {
            session.x11Channels.addElement(channel);
        }
    }

    /**
     * A socket to the gateway through the configured proxy (proxy_type http, socks4, socks5,
     * or auto: the system's HTTP proxy for that address); null for a direct connection.
     */
    final Socket createSocket(ServerInformation server, String host, int port) throws IOException {
        int type = server.getProxyTypeId();
        String proxyHost = server.getProperty("proxy_server");
        int proxyPort = server.getInt("proxy_port");
        if (type == 1) {
            SystemProxyDetector detector = new SystemProxyDetector(host);
            type = detector.proxyType;
            proxyHost = detector.proxyHost;
            proxyPort = detector.proxyPort;
        }
        if (type == 0) {
            return null;
        }
        if (proxyHost == null || proxyHost.length() == 0 || proxyPort <= 0) {
            throw new IOException(Messages.getString("statekeeper.error48"));
        }
        Socket socket;
        try {
            socket = new Socket(proxyHost, proxyPort);
        } catch (UnknownHostException e) {
            throw new IOException(Messages.format("statekeeper.error49", proxyHost));
        }
        String user = server.getProperty("proxy_authuser");
        String password = server.getProxyAuthData();
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            if (type == 2) {
                httpConnect(in, out, host, port, user, password);
            } else if (type == 3) {
                socks4Connect(in, out, host, port, user);
            } else {
                socks5Connect(in, out, host, port, user, password);
            }
        } catch (IOException e) {
            socket.close();
            throw new IOException(Messages.format("statekeeper.error50",
                    new Object[] { proxyHost, Integer.toString(proxyPort), e.getMessage() }));
        }
        return socket;
    }

    private static void httpConnect(DataInputStream in, OutputStream out, String host, int port, String user,
            String password) throws IOException {
        StringBuffer req = new StringBuffer("CONNECT " + host + ":" + port + " HTTP/1.0\r\n");
        if (user != null && user.length() > 0) {
            String auth = user + ":" + (password == null ? "" : password);
            req.append("Proxy-Authorization: Basic "
                    + java.util.Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")) + "\r\n");
        }
        req.append("\r\n");
        out.write(req.toString().getBytes("ISO-8859-1"));
        out.flush();
        String status = readLine(in);
        String[] parts = status.split(" ");
        if (parts.length < 2 || !parts[1].equals("200")) {
            throw new IOException(status);
        }
        while (readLine(in).length() > 0) {
            // headers of the proxy's answer
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = in.read()) != '\n') {
            if (c == -1) {
                throw new IOException("proxy closed the connection");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void socks4Connect(DataInputStream in, OutputStream out, String host, int port, String user)
            throws IOException {
        ByteArrayOutputStream req = new ByteArrayOutputStream();
        req.write(4);
        req.write(1);
        req.write(port >> 8);
        req.write(port);
        // SOCKS4a: address 0.0.0.1 and the host name after the user id
        req.write(new byte[] { 0, 0, 0, 1 });
        req.write((user == null ? "" : user).getBytes("ISO-8859-1"));
        req.write(0);
        req.write(host.getBytes("ISO-8859-1"));
        req.write(0);
        out.write(req.toByteArray());
        out.flush();
        byte[] reply = new byte[8];
        in.readFully(reply);
        if (reply[1] != 90) {
            throw new IOException("SOCKS4 request refused (" + (reply[1] & 0xff) + ")");
        }
    }

    private static void socks5Connect(DataInputStream in, OutputStream out, String host, int port, String user,
            String password) throws IOException {
        boolean withAuth = user != null && user.length() > 0;
        out.write(withAuth ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
        out.flush();
        int version = in.read();
        int method = in.read();
        if (version != 5 || (method != 0 && !(method == 2 && withAuth))) {
            throw new IOException("SOCKS5 proxy offers no usable method");
        }
        if (method == 2) {
            byte[] u = user.getBytes("UTF-8");
            byte[] p = (password == null ? "" : password).getBytes("UTF-8");
            out.write(1);
            out.write(u.length);
            out.write(u);
            out.write(p.length);
            out.write(p);
            out.flush();
            in.read();
            if (in.read() != 0) {
                throw new IOException("SOCKS5 authentication failed");
            }
        }
        byte[] h = host.getBytes("ISO-8859-1");
        out.write(new byte[] { 5, 1, 0, 3, (byte) h.length });
        out.write(h);
        out.write(port >> 8);
        out.write(port);
        out.flush();
        byte[] reply = new byte[4];
        in.readFully(reply);
        if (reply[1] != 0) {
            throw new IOException("SOCKS5 request refused (" + reply[1] + ")");
        }
        int skip = reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : in.read();
        in.readFully(new byte[skip + 2]);
    }
}
