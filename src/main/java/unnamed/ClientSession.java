/*
 * Runs one client connection to a gateway and connects its protocol layers by acting as the
 * callback target for each of them. startSession has to run first: it creates the FDSH protocol on
 * the socket streams, negotiates the version, collects the client attributes and fetches the
 * roles. loadConfiguration then requests a role and, in order, loads personal firewall rules,
 * reads the server configuration, may install required software, starts IP tunneling, shows the
 * message of the day, starts print polling and queues roaming requests. Between these steps the
 * hashtables of listeners, channels, attributes and SSO counters are filled by the channel and
 * listener callbacks. closeConnection releases all of this and queues a type 9 request for the
 * connection manager, the same request type that disconnect falls back to.
 */
package unnamed;

import com.evtarex.jca.security.MessageDigest;
import com.evtarex.jca.security.PublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import se.selrelix.agc.AGCEnvironment;
import se.selrelix.fileaccess.FileAccessControlInterface;

/**
 * Used to contain a specific session, connection specific settings as
 * well as acting as a connection callback handler, logger, hooking up the
 * various protocol layers using callbacks.
 */
public final class ClientSession implements SessionCallbacks,
        ConnectionCallbacks, EventListener, OutputListener, RoutingListener,
        ConnectionListener {
    private static boolean debugFlag = false;

    /**
     * Receives every user-facing status, prompt, print-job and debug report of this session; it is
     * copied from the connection manager's messageListener in the constructor.
     */
    MessageListener statusListener;

    /**
     * Source of the bin cache directory, the user directory used for print spooling and the host
     * key file paths.
     */
    AGCEnvironment environment;

    /**
     * Owner of this session: supplies the request queue, the aggn connection used for IP
     * tunneling, the local port map, the debug mode and the map of all sessions by id.
     */
    private AppContext connectionManager;

    // connection specific settings are kept in this
    public ServerInformation settings;

    /**
     * Key of this session in the connection manager's connections table, firewall rule set id and
     * id field of every request this session queues.
     */
    int sessionId;

    /**
     * Holds the disconnect message shown when the session ends. startSession and loadConfiguration
     * call it on failure without a null check, so it has to be assigned before they run.
     */
    public ReconnectHandler messageSink;

    // the protocol layer instance managing FDSH
    FdshProtocol protocol;

    /**
     * Server configuration read by loadConfiguration; it stays null until then, and
     * getRemoteListenerNames looks entries up in it.
     */
    ServerConfig serverInfo;

    /**
     * Roles returned by getRoles during startSession and passed to the status listener; a null
     * result ends the login.
     */
    private RoleInfo[] forwards;

    /**
     * Created by startSession only when pfw_enable is set; closeConnection stops its poll thread
     * and deletes the rule set keyed by sessionId.
     */
    private PfwConnection firewall;

    // parameters related to IP tunneling
    AdapterConfig iptRoute;

    // transport connection object
    public ConnectionInfo transport;

    // the address and port that the local client is using (contacting the
    // server)
    InetAddress localAddress;

    /**
     * Together with localAddress, used as the address and port of the rule set handed to the
     * personal firewall in loadConfiguration.
     */
    int localPort;

    /**
     * Passed to the personal firewall as the rule set's target port (portTo) in loadConfiguration.
     */
    int forwardPort;

    // enables roaming or not (set to false when openRoamingSocket() has to
    // create a plain socket)
    boolean roamingAllowed;

    // custom attributes of this session
    Hashtable attributes;

    // the login credentials used during gateway authentication
    public AuthMethod userInfo;

    boolean sessionActive = false;

    /**
     * Set by disconnect so other code can tell a requested end from a dropped connection.
     */
    public boolean disconnectRequested = false;

    /**
     * The last host key offered by the server, stored by onRequest before it is verified.
     */
    Request2 hostKey;

    // maps channels to the local listener (BoundAddress) they came in on
    private Hashtable localForwards;

    // maps BoundAddress listeners to the ServiceHolder of their forward
    Hashtable channelListeners;

    /**
     * Keys are channels (onChannelDeleted removes by channel) and values are entry keys that
     * getRemoteListenerNames resolves through serverInfo.
     */
    Hashtable remoteListeners;

    /**
     * Key and value are the same route string, so adding a route twice leaves a single entry.
     */
    Hashtable knownRoutes; // maps from route command info

    // channels that are running X11 sessions over this connection.
    Vector x11Channels;

    // forward whose listener is restarted after a netbios mount
    LocalForwarding pendingForward;

    // if the connection went down, these contain the cause and its details
    // (set by setHostInfo())
    String currentHost;

    /**
     * Second part stored by setHostInfo; verifyHostKey puts the refused key's fingerprint message
     * here and onWarning a fixed text.
     */
    String currentDomain;

    /**
     * Set to true only by onWarning, when the peer closed the connection.
     */
    boolean connectionFailed = false;

    /**
     * Candidate servers for roaming. The constructor builds it from ssh_altservers or the single
     * host and port, loadConfiguration replaces it with the server's list, selectServer picks from
     * it and removeServer shrinks it.
     */
    private PortSpecList serverList;

    /**
     * Chosen by selectServer; null together with a roamingPort of -1 when there is nothing to
     * choose, and used by openRoamingSocket.
     */
    public String roamingHost = null;

    int roamingPort = -1;

    String roamingAddress = null;

    /**
     * Pending print jobs (ConnectCallback). cancelPrintJob flags them, runPrintJob and
     * failPrintJob remove them, closeConnection cancels every one left.
     */
    Vector printQueue = new Vector();

    /**
     * Maps "code:pid:f" to the Vector of file extensions of a print job, indexed by file number;
     * for example code 3 and pid 17 give the key "3:17:f".
     */
    Hashtable printJobFiles = new Hashtable();

    /**
     * Set once protocol.startPoll accepted the print poll interval during loadConfiguration.
     */
    boolean printPollingActive = false;

    /**
     * Set when the server's tunnel addresses could be parsed, and cleared again on an address
     * conflict, too old a firewall, missing roles or a failed tunnel start.
     */
    boolean ipTunnelEnabled = false;

    /**
     * Set to true here only when enableTunnel reported no error; closeConnection then removes the
     * tunnel address from the aggn protocol.
     */
    public boolean ipTunnelStarted = false;

    /**
     * Set by closeConnection so that later deleteHostRoute and deleteNetRoute calls log
     * RouteExceptions instead of throwing them.
     */
    private boolean ignoreRouteErrors = false;

    /**
     * Local port of the _iptpf forward, 0 while none is bound; onListenerAccept disables Nagle for
     * sockets on it and closeConnection hands it back through setIptPortBase.
     */
    private int iptPort = 0;

    /**
     * In applet mode there is no IP tunneling, software installation or print polling, and
     * compression is always on.
     */
    private boolean appletMode = false;

    /**
     * Created on the first getAtEndPort call and closed by closeConnection.
     */
    private PollServer atEndHandler = null;

    /**
     * Last state passed to onRoamingStateChanged; -1 until the first change.
     */
    int roamingState = -1;

    public FileAccessControlInterface fileAccess = null;

    /**
     * getBinaryFile reuses a cached binary without a checksum only when its name is a key here;
     * closeConnection clears it.
     */
    private Hashtable downloadedFiles = new Hashtable();

    /**
     * platform, osName and clientId come from ag_platform, ag_osname and ag_clientid, the first
     * two falling back to the environment; they go with the check and config requests and make up
     * the client.platform attribute.
     */
    private String platform;

    private String osName;

    private String clientId;

    /**
     * Number of open forward channels on auto-close ports; onChannelAdded raises it and
     * onChannelDeleted lowers it, both while holding this object's lock.
     */
    private int channelCount = 0;

    /**
     * Loaded lazily from autoclose_ports by isAutoClosePort; entries are port numbers as text or
     * the token "RDP".
     */
    private String[] autoClosePorts = null;

    /**
     * Attribute name to value pairs gathered during startSession and sent to the server with the
     * role request; a later put with the same name replaces the earlier value.
     */
    private Hashtable clientAttributes;

    /**
     * Disconnect message used at each of the checkpoints where userInfo.isValid() fails.
     */
    public static final String authNotValidMessage = Messages
            .getString("auth.not.valid");

    /**
     * null means not yet worked out for this session, "" means no credentials are stored;
     * closeConnection resets it to null.
     */
    private String ssoUser = null;

    /**
     * Gateway password fetched from the protocol together with ssoUser and set to null again by
     * closeConnection.
     */
    private String ssoPassword = null;

    // Number of SSO credentials stored per resource (indexed by hostname)
    private Hashtable ssoCredCounts = new Hashtable();

    /**
     * Shared by all sessions and created on the first Windows credential store.
     */
    private static CredentialStore winCredentialStore = null;

    /**
     * Three shared keychain entries holding the generic, the HTTP (port 80) and the HTTPS (port
     * 443) record of each SSO host; they are created together on first use on Mac.
     */
    private static BrowserKeychainEntry[] macCredentialStores = {
            null, null, null };

    // This has nothing to do with SSO, it is just performance debug info!
    String cipherName = "unknown";

    /**
     * Constructor
     */
    public ClientSession(AppContext connectionManager,
            int sessionId, ServerInformation settings,
            AuthMethod userInfo, boolean primaryConnection,
            boolean appletMode) {
        // The listener, channel and attribute maps are created first and are never replaced, so
        // the channel callbacks and closeConnection use them without null checks.
        this.localForwards = new Hashtable();
        this.channelListeners = new Hashtable();
        this.remoteListeners = new Hashtable();
        this.x11Channels = new Vector();
        this.appletMode = appletMode;
        this.connectionManager = connectionManager;
        this.statusListener = connectionManager.messageListener;
        this.environment = connectionManager.getEnvironment();
        this.sessionId = sessionId;
        this.settings = settings;

        // protocol and transport are set by startSession, serverInfo by loadConfiguration and
        // messageSink from outside; all start as null.
        this.protocol = null;
        this.messageSink = null;
        this.attributes = new Hashtable();

        this.knownRoutes = new Hashtable();
        this.transport = null;
        this.serverInfo = null;
        this.forwards = null;
        this.userInfo = userInfo;

        // Alternate servers are used only for the primary connection and only when ssh_altservers
        // is not empty; otherwise the list holds the single configured host with ssh_serverport.
        String altServers = this.settings.getProperty("ssh_altservers");
        if (!altServers.equals("") && primaryConnection) {
            this.serverList = PortSpecList.parse(altServers);
        } else {
            this.serverList = new PortSpecList(this.settings.host, this.settings.getInt("ssh_serverport"));
        }

        // roaming is enabled by default, openRoamingSocket() switches it off
        this.roamingAllowed = true;

        // The configured platform and OS name override the values detected by AGCEnvironment.
        this.platform = this.settings.getProperty("ag_platform");
        if (this.platform == null)
            this.platform = AGCEnvironment.getPlatform();

        this.osName = this.settings.getProperty("ag_osname");
        if (this.osName == null)
            this.osName = AGCEnvironment.getOsName();

        // clientId may stay null; startSession then puts an empty part into the client.platform
        // attribute.
        this.clientId = this.settings.getProperty("ag_clientid");

        this.clientAttributes = new Hashtable();
    }

    /**
     * Debug logging.
     */
    final void debugLog(String message) {
        // Debug lines are sent through the status listener's failure callback, and only while the
        // connection manager is in debug mode.
        if (this.connectionManager.getDebugMode()) {
            this.statusListener.onFailure(this.sessionId, message);
        }
    }

    /**
     * Store the reason and the details of a closed connection.
     */
    private void setHostInfo(String host, String domain) {
        // onWarning passes the peer's message and a fixed text; verifyHostKey passes null for one
        // of the two parts.
        this.currentHost = host;
        this.currentDomain = domain;
    }

    /**
     * Accessor for IPT parameters.
     */
    public final String getIptAddresses() {
        // Empty string while no tunnel parameters were parsed from the server or parsing failed.
        if (this.iptRoute != null)
            return this.iptRoute.ipAddress;
        return "";
    }

    /**
     * Accessor for IPT parameters.
     */
    public final String getIptNetmask() {
        if (this.iptRoute != null)
            return this.iptRoute.netmask;
        return "";
    }

    /**
     * Returns the fingerprint NetworkChecker computes from the key blob, or null when the key is
     * null or fingerprinting throws; verifyHostKey shows it in the dialogs and in the close
     * message.
     */
    static String encodeHostKey(Request2 hostKey) {
        String decoded = null;

        if (hostKey != null) {
            try {
                decoded = NetworkChecker.fingerprint(hostKey.getPublicKeyBlob());
            } catch (Exception e) {
                decoded = null;
            }
        }

        return decoded;
    }

    /**
     * Applet mode always asks for compression; otherwise the ssh_compression setting decides.
     */
    boolean useCompression() {
        return this.appletMode || this.settings.getBoolean("ssh_compression");
    }

    /**
     * Save custom attributes. Also stores SSO credentials where the
     * platform supports it.
     */
    public final void putAttribute(String key, Object value) {
        // The attribute is stored before any SSO handling, so it is kept even if storing the
        // credentials fails or throws.
        this.attributes.put(key, value);

        // Only LocalForwarding values on Windows or Mac with ag_storessocreds set store
        // credentials; each store raises a per-host counter that removeAttribute lowers again.
        if (value instanceof LocalForwarding && Platform.isWindowsOrMac()) {
            if (this.settings.getBoolean("ag_storessocreds")) {
                LocalForwarding forward = (LocalForwarding) value;
                this.handleSsoCreds(forward);
            }
        }
    }

    /**
     * Remove custom attribute and its SSO credentials.
     */
    public final void removeAttribute(String key) {
        // The value is read before removal so the forward's credentials can be released; for an
        // unknown key it is null and nothing else happens.
        Object value = getAttribute(key);

        this.attributes.remove(key);

        if (value instanceof LocalForwarding && Platform.isWindowsOrMac()) {
            if (this.settings.getBoolean("ag_storessocreds"))
                this.removeSsoCreds((LocalForwarding) value);
        }
    }

    public final Object getAttribute(String key) {
        return this.attributes.get(key);
    }

    /**
     * When the auth method reports usesUsername the configured ag_username is returned; otherwise
     * the auth method derives the name from the settings.
     */
    public final String getUserName() {
        if (this.userInfo.usesUsername())
            return this.settings.getProperty("ag_username");

        return this.userInfo.getUsername(this.settings);
    }

    // Store SSO credentials for the hosts of a given forward.
    private void handleSsoCreds(LocalForwarding forward) {
        // The SSO user is worked out once per session and kept until closeConnection sets it back
        // to null.
        if (this.ssoUser == null) {
            String loggedInUser = this.protocol.getUserDomain();

            // A Windows login without a domain yields "", which turns off credential storage for
            // the rest of the session.
            if (Platform.isWindows()
                    && (loggedInUser == null || loggedInUser.equals(""))) {
                this.ssoUser = "";
            } else {
                if (Platform.isWindows()) {
                    if (winCredentialStore == null) {
                        winCredentialStore = new CredentialStore();
                    }

                    this.ssoUser = loggedInUser + "\\"
                            + this.settings.getProperty("ag_username");
                } else if (Platform.isMacOsX()) {
                    // The three Mac stores are created together, so checking the first one is
                    // enough.
                    if (macCredentialStores[0] == null) {
                        macCredentialStores[0] = new BrowserKeychainEntry(null);
                        macCredentialStores[1] = new BrowserKeychainEntry(null);
                        macCredentialStores[2] = new BrowserKeychainEntry(null);
                    }

                    this.ssoUser = loggedInUser + "\\"
                            + this.settings.getProperty("ag_username");
                }

                // The password is fetched after the user and logged only as "xxxx" or "empty".
                this.ssoPassword = this.protocol.getClientPassword();
                this.debugLog("ssoUser=" + this.ssoUser);
            }
        }

        this.debugLog("SSO User: <" + this.ssoUser + ">");

        // No credentials -> abort
        if ("".equals(this.ssoUser))
            return;

        // Store the credentials for each SSO host of the forward.
        String[][] ssoAttrs = forward.getTable();

        // The first column of each table row is the host name; credentials are written per host
        // and the host's counter is raised whatever the store returned.
        for (int i = 0; i < ssoAttrs.length; i++) {
            this.debugLog("Storing SSO creds for: " + ssoAttrs[i][0]
                    + ", password="
                    + (this.ssoPassword != null && !this.ssoPassword.equals("") ? "xxxx"
                            : "empty"));

            boolean result = false;

            if (Platform.isWindows()) {
                result = winCredentialStore.writeCredential(ssoAttrs[i][0],
                        this.ssoUser, this.ssoPassword);
            } else if (Platform.isMacOsX()) {
                String targetHost = ssoAttrs[i][0];

                // Only the generic entry's result is reported; the HTTP and HTTPS entries are
                // added without checking theirs.
                result = macCredentialStores[0].addBrowserEntry("sso " + targetHost
                        + " generic", targetHost, this.ssoUser,
                        this.ssoPassword, null, 0, null);
                macCredentialStores[1].addBrowserEntry("sso " + targetHost + " http",
                        targetHost, this.ssoUser, this.ssoPassword, ProtocolType.HTTP,
                        80, null);
                macCredentialStores[2].addBrowserEntry("sso " + targetHost + " https",
                        targetHost, this.ssoUser, this.ssoPassword, ProtocolType.HTTPS,
                        443, null);
            }

            this.debugLog("SSO creds stored: " + result);

            // Counting lets several forwards share one host: two forwards listing the same host
            // give a count of 2, and removing one of them lowers it to 1 without deleting the
            // credentials.
            Integer counter = null;

            // Increment credential counter
            if ((counter = (Integer) this.ssoCredCounts
                    .get(ssoAttrs[i][0])) != null) {
                counter = new Integer(counter.intValue() + 1);
            } else {
                counter = new Integer(1);
            }

            this.ssoCredCounts.put(ssoAttrs[i][0], counter);
        }

    }

    // Remove the SSO credentials of a forward once no other forward uses them.
    private void removeSsoCreds(LocalForwarding forward) {
        // Remove SSO credentials
        if (!"".equals(this.ssoUser)) {
            // Each host of the forward is released in the same row order that handleSsoCreds
            // stored it.
            String[][] ssoAttrs = forward.getTable();

            for (int i = 0; i < ssoAttrs.length; i++) {
                this
                        .debugLog("Removing SSO creds for: "
                                + ssoAttrs[i][0]);

                Integer counter = null;

                // Decrement credential counter
                if ((counter = (Integer) this.ssoCredCounts
                        .get(ssoAttrs[i][0])) != null) {
                    // A count above 1 is only lowered; a count of 1 deletes the stored credentials
                    // and the counter, and hosts without a counter are skipped.
                    if (counter.intValue() > 1) {
                        this.ssoCredCounts
                                .put(ssoAttrs[i][0], new Integer(counter
                                        .intValue() - 1));
                    } else {
                        boolean res = false;

                        if (Platform.isWindows()) {
                            res = winCredentialStore.deleteCredential(
                                    ssoAttrs[i][0], this.ssoUser);
                        } else if (Platform.isMacOsX()) {
                            String targetHost = ssoAttrs[i][0];

                            macCredentialStores[0]
                                    .deletePassword(targetHost, this.ssoUser);
                            macCredentialStores[1].deletePassword(targetHost,
                                    this.ssoUser);
                            macCredentialStores[2].deletePassword(targetHost,
                                    this.ssoUser);
                        }

                        // On Mac the deletePassword results are not captured, so res stays false
                        // in the log.
                        this.debugLog("SSO creds removed: " + res);
                        this.ssoCredCounts.remove(ssoAttrs[i][0]);
                    }
                }
            }

        }
    }

    /**
     * Returns the system property, or "" when it is unset or reading it throws (for example a
     * SecurityException), so callers can concatenate without null checks.
     */
    private static String getSystemProperty(String property) {
        String result = null;

        try {
            result = System.getProperty(property);
        } catch (Throwable thr) {
        }

        if (result == null) {
            result = "";
        }

        return result;
    }

    /**
     * startSession adds extra prompts, ag_attributes, jnlp.agattr properties and then its own
     * fixed attributes, so a later source overrides an earlier one with the same name.
     */
    void setClientAttribute(String name, String value) {
        this.clientAttributes.put(name, value);
    }

    /**
     * Perform the FDSH handshake with the server, run the client checks and
     * send the client attributes. A client mode of 1 marks the client type
     * as <i>client</i>, 4 as <i>console</i>.
     */
    public final boolean startSession(ConnectionInfo transport, InputStream in, // socket
                                                                                // input
                                                                                // stream
            OutputStream out, // socket output stream
            int clientMode) {
        // The transport is kept for the file and print operations; the protocol is created on the
        // given socket streams with a 60000 ms timeout.
        this.transport = transport;
        this.protocol = new FdshProtocol(in, out, this, this.environment,
                60000); // 1 minute

        try {
            // A failed version negotiation ends the login with a modal error and a
            // normal-disconnect message.
            if (!this.protocol.negotiateVersion()) {
                this.messageSink
                        .setDisconnectMessage(Messages.getString("ssh.normaldisconnect1"));
                showErrorDetails(Platform.localize(Messages.getString("ssh.error.title")),
                        Messages.getString("ssh.error.text1"),
                        Messages.getString("ssh.error.details1"), true);
                return false;
            }

            String clientVersion;
            String vmInfo;
            // Commas inside the values become spaces because the client info joins its fields with
            // ", "; os.name "Windows 10", os.arch "amd64" and os.version "10.0" give "Windows
            // 10/amd64/10.0".
            clientVersion = StringUtils.replaceAll(getSystemProperty("os.name") + "/"
                    + getSystemProperty("os.arch") + "/"
                    + getSystemProperty("os.version"), ",", " ");
            vmInfo = StringUtils.replaceAll(getSystemProperty("java.vendor") + "/"
                    + getSystemProperty("java.version"), ",", " ");

            this.protocol.sendClientInfo(AppInfo.version + ", " + clientVersion
                    + ", " + vmInfo + ", " + clientMode);
        } catch (IOException e) { // message
            this.messageSink
                    .setDisconnectMessage(Messages.getString("ssh.normaldisconnect1"));
            showErrorDetails(Platform.localize(Messages.getString("ssh.error.title")),
                    e.getMessage(), Messages.getString("ssh.error.details2"),
                    true);
            return false;
        }

        // Authentication is checked first after the handshake, then twice more during
        // loadConfiguration.
        if (!this.userInfo.isValid()) {
            this.messageSink.setDisconnectMessage(authNotValidMessage);
            return false;
        }

        // need to check the ip tunnel info here. must test if aggn is connected
        if (!(this.settings.getBoolean("ipt_enable")
                && !this.appletMode
                && ((connectionManager.getAggnConnection() != null)
                        && (connectionManager.getAggnConnection().allowsSharing() || !connectionManager
                                .isIpTunnelInUse()) && connectionManager
                        .getAggnConnection().isConnected()))) {
        } else {
            // The server's address data is parsed into the tunnel parameters; a null result leaves
            // tunneling off.
            this.iptRoute = AdapterConfig.parse(this.protocol.getIpAddresses());

            if (this.iptRoute != null)
                this.ipTunnelEnabled = true;
        }

        // When another tunnel is in use and the address and netmask conflict with it, the error is
        // shown and tunneling is switched off while iptRoute stays set.
        if (this.iptRoute != null && this.connectionManager.isIpTunnelInUse()
                && null != this.connectionManager.findIptConflict(
                        this.iptRoute.ipAddress, this.iptRoute.netmask)) {
            showErrorDetails(Platform.localize(Messages.getString("ssh.error.title")),
                    Messages.getString("ipt.conflict.error"),
                    Messages.getString("ipt.conflict.detail"), true);
            ipTunnelEnabled = false;
        }

        // Becomes true only when the personal firewall is connected and new enough; it is reported
        // as client.firewall.
        boolean hasFirewall = false;

        if (this.settings.getBoolean("pfw_enable")) {
            this.firewall = PfwConnection.create(this.settings
                    .getInt("pfw_port"), ipTunnelEnabled,
                    connectionManager);

            // With the proxy enabled the firewall must be at least VERSION_12, otherwise at least
            // VERSION_10; an older one ends the login.
            if (this.firewall.connected) {
                if (this.firewall.proxyEnabled) {
                    if (!PfwConnection.isVersionAtLeast(
                            this.firewall.pfwVersion,
                            PfwConnection.VERSION_12)) {
                        // The message shows the first two elements of the version array as
                        // major.minor.
                        String message = Messages.format("firewall.error1",
                                new Object[] {
                                        PfwConnection.VERSION_12[0]
                                                + "."
                                                + PfwConnection.VERSION_12[1] });
                        messageSink.setDisconnectMessage(message);
                        showErrorDetails(Platform.localize(Messages.getString(
                                "ssh.error.title")), message, null,
                                true);

                        ipTunnelEnabled = false;

                        return false;
                    }
                } else {
                    if (!PfwConnection.isVersionAtLeast(
                            this.firewall.pfwVersion,
                            PfwConnection.VERSION_10)) {
                        String message = Messages.format("firewall.error1",
                                new Object[] {
                                        PfwConnection.VERSION_10[0]
                                                + "."
                                                + PfwConnection.VERSION_10[1] });
                        messageSink.setDisconnectMessage(message);
                        showErrorDetails(Platform.localize(Messages.getString(
                                "ssh.error.title")), message, null,
                                true);

                        ipTunnelEnabled = false;

                        return false;
                    }
                }

                hasFirewall = true;
            }
        }

        // Attach extra prompt attributes to our session.
        if (this.settings.extraArgs != null
                && this.settings.getList("gui_extraprompts") != null) {
            String[] names = this.settings.getList("gui_extraprompts");
            for (int i = 0; i < this.settings.extraArgs.length; i++)
                if (names[i * 3].startsWith("client."))
                    setClientAttribute(names[i * 3],
                            this.settings.extraArgs[i]);
            // The arguments are cleared so a later session does not send them again.
            this.settings.extraArgs = null;
        }

        // ag_attributes is a flat list of name, value pairs; a list with an odd length makes the
        // last value lookup throw, which is caught after the earlier pairs were stored.
        String[] array = this.settings.getList("ag_attributes");

        if (array != null) {
            System.out.println("getAttributes: vals.length = " + array.length);

            try {
                for (int i = 0; i < array.length; i += 2) {
                    if (array[i].startsWith("client.")) {
                        System.out.println("getAttributes: vals[" + i + "] = "
                                + array[i]);
                        setClientAttribute(array[i], array[i + 1]);
                        System.out.println("getAttributes2: vals[" + i + "] = "
                                + array[i]);
                    }
                }
            } catch (Exception e) {
                System.out
                        .println("Exception when processing ag_attributes property - possible syntax error in attribute");
            }
        }

        // custom attributes passed as jnlp.agattr.* system properties
        Properties props = System.getProperties();
        Enumeration names = props.propertyNames();
        String name;
        while (names.hasMoreElements()) {
            name = (String) names.nextElement();
            // "jnlp.agattr." has 12 characters, so jnlp.agattr.dept becomes client.dept.
            if (name.startsWith("jnlp.agattr."))
                setClientAttribute("client." + name.substring(12), props
                        .getProperty(name));
        }

        if (Platform.isWindows()) {
            setClientAttribute("client.shares", StateHolder.getState());
        }

        String type = null;

        // Only modes 1 and 4 set client.type; any other mode sends no type.
        switch (clientMode) {
        case 1:
            type = "client";
            break;

        case 4:
            type = "console";
        }

        if (type != null)
            setClientAttribute("client.type", type);

        setClientAttribute("client.webstart", Platform.isLaunchedByWebStart() ? "true"
                : "false");
        setClientAttribute("client.version", AppInfo.version);

        HostsEditor hostsFile = connectionManager.getHostsFile();
        setClientAttribute("client.hosts",
                (hostsFile != null && hostsFile.isWritable()) ? "true"
                        : "false");
        setClientAttribute("client.lmhosts",
                connectionManager.hasLmhosts() ? "true" : "false");

        // fetch the client checks and run them if enabled
        ClientCheck[] checks = this.protocol.getCheckCmds(this.platform,
                this.osName, this.clientId);

        if (this.settings.getBoolean("ag_runclientchecks") && checks != null) {
            for (int i = 0; i < checks.length; i++) {
                try {
                    String result = checks[i].runCheck(this);

                    if (result != null)
                        this.setClientAttribute(checks[i].attribute, result);
                } catch (Exception e) {
                    System.out
                            .println("Exception when executing client check cmd: "
                                    + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        // Null parts become empty, so platform "win", no OS name and client id "7" give "win..7".
        String attr = (this.platform != null ? this.platform : "")
                + "."
                + (this.osName != null ? this.osName : "")
                + "."
                + (this.clientId != null ? this.clientId
                        : "");
        this.debugLog("Platform Attribute = " + attr);

        // client.identd is true only when ag_useident is set and an ident service is available.
        this.setClientAttribute("client.identd", this.settings.getBoolean("ag_useident")
                && IdentClient.isIdentAvailable() ? "true" : "false");
        this.setClientAttribute("client.firewall", hasFirewall ? "true"
                : "false");
        this.setClientAttribute("client.iptunneling",
                ipTunnelEnabled ? "true" : "false");
        this.setClientAttribute("client.mud", AppContext.isMud() ? "true"
                : "false");
        this.setClientAttribute("client.platform", attr);

        // All gathered attributes go with the role request; null roles end the login and turn
        // tunneling off.
        this.forwards = this.protocol.getRoles(this.clientAttributes);

        if (this.forwards == null) {
            this.messageSink.setDisconnectMessage(Messages.getString("ssh.normaldisconnect2"));
            this.ipTunnelEnabled = false;
            return false;
        }

        statusListener.onBatch(this.sessionId, this.forwards);

        return true;
    }

    /**
     * Received an error from the PFW layer, report it and close connection.
     */
    public final void onPfwError() {
        // The message is set first because disconnect(null) reads it back as the reason.
        this.messageSink.setDisconnectMessage(Messages
                .getString("ssh.normaldisconnect.pfw"));
        Platform.showErrorMessage(Platform.localize(Messages.getString("ssh.error.title")),
                Messages.getString("ssh.error.text.pfw"), null, false);
        disconnect(null);
    }

    /**
     * Load server configuration and bootstrap: firewall rules, optional
     * software installation, IP tunneling, plugins, message of the day,
     * print polling and roaming.
     * 
     * @return FALSE if the login process failed or was cancelled.
     */
    public final boolean loadConfiguration(String[] macros) {
        // The role is requested with the given macros; a returned error text ends the login.
        String error = this.protocol.requestRole(macros);
        if (error != null) {
            this.messageSink.setDisconnectMessage(Messages.format(
                    "ssh.normaldisconnect3", error));
            Platform.showErrorMessage(Platform.localize(Messages.getString("ssh.error.title")),
                    Messages.format("ssh.normaldisconnect3", error), null, false);
            return false;
        }
        statusListener.onNotice(Messages.getString("connection.status.reading.conf"));

        // Only a successful rule load starts the firewall poll thread further down.
        boolean firewallLoaded = false;

        // hand the GET_PFW_RULES rules together with this session's gateway
        // address and ports to the personal firewall.
        if (this.firewall != null && firewall.connected) {
            // Rules are fetched only from a connected firewall; when the server sends none, rule
            // setup is skipped and firewallLoaded stays false.
            String[] rules = protocol.parseFields("GET_PFW_RULES", "PFW_RULE");

            if (rules != null) {
                boolean success;
                int selrelixPort;
                PfwConnection pfw = this.firewall;
                // The rule set is keyed by the session id and describes the gateway connection:
                // local address and port, forwardPort as target and roamingAllowed as the dynamic
                // flag.
                int ruleSelreLixPort = this.sessionId;
                InetAddress ruleSelreLixAddress = this.localAddress;
                int ruleSelreLixToPort = this.localPort;
                boolean ruleSelreLixDynamic = this.roamingAllowed;
                int ruleSelreLixFromPort = this.forwardPort;

                success = false;

                String gnIp;
                // The tunnel address is included only while tunneling is enabled.
                if (this.ipTunnelEnabled)
                    gnIp = this.iptRoute.ipAddress;
                else
                    gnIp = null;
                selrelixPort = ruleSelreLixFromPort;

                boolean atendTunnel;

                atendTunnel = ruleSelreLixDynamic;

                // add our gateway config first
                int port = ruleSelreLixToPort;
                InetAddress address = ruleSelreLixAddress;
                int sessionId = ruleSelreLixPort;

                // if open succeeded, add the actual rules
                if (!pfw.connected) {
                    success = false;
                } else {
                    pfw.stateKeeper
                            .messageDebug("Adding ruleset for conn[" + sessionId
                                    + "] " + address.getHostAddress() + ":"
                                    + port);

                    // The gateway entry is added first, then the tunnel address, and only then the
                    // rule set, so a failure at any step leaves no new rules added.
                    if (!pfw.editSelreLix(address, port, selrelixPort,
                            atendTunnel, true)) {
                        pfw.stateKeeper
                                .messageDebug("Failed to add Portalix to agpfwd");
                        success = false;
                    } else {
                        if (gnIp != null && !pfw.setGnIp(gnIp, true)) {
                            pfw.stateKeeper
                                    .messageDebug("Failed to add Gen Net IP to agpfwd");
                            success = false;
                        } else {
                            // The firewall's existing rules are saved only before the first rule
                            // set of any session is added.
                            if (pfw.ruleSets.size() == 0)
                                pfw.saveLoadedRules();

                            RuleSet ruleSet = new RuleSet();
                            ruleSet.ruleSetId = sessionId;
                            ruleSet.rules = rules;
                            ruleSet.address = address;
                            ruleSet.port = port;
                            ruleSet.portTo = selrelixPort;
                            ruleSet.gnIpAddress = gnIp;

                            pfw.ruleSets.add(ruleSet);

                            success = pfw.addAllRules();
                        }
                    }
                }

                // On success the status listener is told the rules are in place; otherwise the
                // firewall's last error is shown and the login ends.
                if (success) {
                    statusListener.onIndex(this.sessionId);
                    firewallLoaded = true;
                } else {
                    this.statusListener.onKey(this.firewall.lastError);
                    this.messageSink.setDisconnectMessage(Messages.format(
                            "ssh.normaldisconnect.pfw.load", this.firewall.lastError));
                    return false;
                }
            }
        }

        // The configuration request carries platform, OS, client id, language and hosts directory;
        // a null reply ends the login.
        this.serverInfo = this.protocol.getConfig(this.platform, this.osName,
                this.clientId, this.settings.getProperty("ag_language"), this.settings
                        .getProperty("ag_hostsdirpath"));
        if (this.serverInfo == null) {
            this.messageSink
                    .setDisconnectMessage(Messages.getString("ssh.normaldisconnect4"));
            return false;
        }

        // preload file icon images
        if (this.serverInfo.fileAccessEnabled) {
            this.connectionManager.loadIconData(this.sessionId,
                    FileIcons.folderSmallIconFile);
            this.connectionManager.loadIconData(this.sessionId,
                    FileIcons.folderIconFile);
            this.connectionManager.loadIconData(this.sessionId,
                    FileIcons.fileIconFile);
        }

        // Software requirements are checked only outside applet mode and with ag_allowswinstall
        // set.
        if (!this.appletMode && this.settings.getBoolean("ag_allowswinstall")) {
            String installerToRun = null;
            String swreqSegment = null;

            // A missing hosts service on Windows takes precedence; otherwise iptd is required only
            // when the aggn connection is still not connected after initialisation.
            if (Platform.isWindows() && this.serverInfo.requiresSoftware("hfw")
                    && !this.connectionManager.isHostsInstalled()) {
                swreqSegment = "hfw";
                installerToRun = "fdsh.swreq.hostsd";
            } else if (this.serverInfo.requiresSoftware("iptd")) {
                if (!this.connectionManager.initialized)
                    this.connectionManager.initAggn();

                if (!((this.connectionManager.aggnConnection != null && this.connectionManager.aggnConnection
                        .isConnected()))) {
                    swreqSegment = "iptd";
                    installerToRun = "fdsh.swreq.iptd";
                }
            }

            if (swreqSegment != null) {
                boolean ret = Platform
                        .confirm(Messages.getString("fdsh.swreq.title"),
                                Messages.getString(installerToRun), null);
                // there is no installer for other platforms: OK then goes on as Cancel does
                if (ret && Platform.isWindowsOrMac()) {
                    // Final copies of this session and the segment name are taken for use inside
                    // the block.
                    final ClientSession _s = this;
                    final String _swreqSegment = swreqSegment;

                    try {
                        final File installerFile;
                        // The temporary file is created and deleted again, so only its unique name
                        // is used as the download target.
                        if (Platform.isWindows()) {
                            installerFile = File.createTempFile("ag"
                                    + _swreqSegment, ".exe");
                        } else if (Platform.isMacOsX()) {
                            installerFile = File.createTempFile("ag"
                                    + _swreqSegment, ".dmg");
                        } else {
                            installerFile = null;
                        }

                        installerFile.delete();
                        String remoteInstaller = null;

                        // The remote installer path depends on the segment and, for iptd, on the
                        // platform.
                        if (_swreqSegment.equalsIgnoreCase("hfw"))
                            remoteInstaller = "clients/win32/aghostsd.exe";
                        else if (_swreqSegment.equalsIgnoreCase("iptd")) {
                            if (Platform.isWindows())
                                remoteInstaller = "clients/win32/agiptd.exe";
                            else if (Platform.isMacOsX())
                                remoteInstaller = "clients/MacOSX/SelreLix_Client.dmg";
                        }

                        if (remoteInstaller != null) {
                            // getByType writes the downloaded installer to protocol.installFile.
                            _s.protocol.installFile = installerFile;
                            if (_s.protocol.getByType(
                                    remoteInstaller, "INSTALLBINARY")) {
                                System.out.println("Starting: "
                                        + installerFile.getAbsolutePath());

                                String cmdVector[] = null;

                                // Windows runs the installer through cmd /C with the /S switch;
                                // Mac opens the disk image.
                                if (Platform.isWindows())
                                    cmdVector = new String[] {
                                            "cmd.exe", "/C",
                                            installerFile
                                                    .getAbsolutePath(),
                                            "/S" };
                                else if (Platform.isMacOsX())
                                    cmdVector = new String[] {
                                            "open",
                                            installerFile
                                                    .getAbsolutePath() };

                                // The installer's streams are logged, its exit is awaited and the
                                // temporary file is deleted afterwards.
                                Process proc = Runtime.getRuntime()
                                        .exec(cmdVector);
                                StringUtils.logProcessStreams(proc,
                                        "swreq.install");

                                System.out.println("Waiting...");
                                int ret2 = proc.waitFor();
                                System.out.println("It returned: " + ret2);

                                installerFile.delete();
                            }
                        }
                    } catch (Throwable thr) {
                        // Any failure is only printed; the session is still ended so the restarted
                        // service can be used on the next login.
                        thr.printStackTrace();
                    }

                    statusListener.closeAll();
                    messageSink
                            .setDisconnectMessage(Messages.getString("ssh.normaldisconnect.swreq"));
                    connectionManager.restartIptService();
                    return false; // To execute a disconnect attempt
                }
            }
        }

        // The tunnel needs the _iptpf forward from the configuration; debug level 10 and above
        // attach a packet dumper to it.
        if (this.ipTunnelEnabled) {
            LocalForwarding ipPfChannel = this.serverInfo
                    .getForwarding("_iptpf");
            if (ipPfChannel != null) {
                if (isDebugLevelEnabled(10)) {
                    ipPfChannel.packetListener = new PacketDumper(this);
                }

                boolean needToTry = true;
                // Up to 32 attempts, each with a newly allocated port; the counter drops before
                // each try, so the last attempt sees 0 and reports its error instead of retrying.
                int channelAttemptCount = 32;

                while (needToTry) {
                    channelAttemptCount--;

                    this.iptPort = settings.allocateIptPort();
                    ipPfChannel.boundPort = this.iptPort;
                    debugLog("#### iptPfPort_ = " + this.iptPort);

                    try {
                        // The local forward listener is started before the aggn protocol is asked
                        // to enable the tunnel on that port.
                        ipPfChannel.start(this,
                                connectionManager, null);
                        needToTry = false;

                        AggnConnection aggn = connectionManager.getAggnConnection();
                        String errorDetail = aggn.protocol == null ? Messages
                                .getString("ipt.protocol.error1")
                                : aggn.protocol.enableTunnel(this.iptRoute,
                                        this.settings.getLocalListenAddress(), this.iptPort);
                        // While attempts remain, a tunnel error stops the forward and tries the
                        // next port; on the last attempt the error is shown and tunneling is
                        // switched off.
                        if (errorDetail != null) {
                            if (channelAttemptCount > 0) {
                                ipPfChannel.stop(this, connectionManager, null, true);
                                needToTry = true;
                                continue;
                            }

                            showErrorDetails(Platform.localize(Messages
                                    .getString("ssh.error.title")), Messages
                                    .getString("ip.tunneling.failed.enable"),
                                    errorDetail, false);
                            ipTunnelEnabled = false;
                        } else {
                            ipTunnelStarted = true;
                        }
                    } catch (IptProtocolException ipException) {
                        // While attempts remain, any exception retries with a new port, since
                        // needToTry is still true.
                        if (channelAttemptCount > 0)
                            continue;

                        // After the last attempt, a listener start failure is only logged; other
                        // tunnel errors are shown and turn tunneling off.
                        if (ipException.detail.startsWith(
                                "Could not start listener on local address")) {
                            System.out
                                    .println("failed to start ipt pf on port"
                                            + ipPfChannel.boundPort);
                            needToTry = false;
                        } else {
                            String title = Platform
                                    .localize(Messages
                                            .getString("ssh.error.title"));
                            String header = ipException.getMessage();
                            String body = ipException.detail;
                            showErrorDetails(title, header, body, false);
                            needToTry = false;
                            ipTunnelEnabled = false;
                        }
                    } catch (Throwable thr) {
                        if (channelAttemptCount > 0)
                            continue;

                        thr.printStackTrace();
                        String title = Platform
                                .localize(Messages
                                        .getString("ssh.error.title"));
                        String header = thr.getMessage();
                        String body = "";
                        showErrorDetails(title, header, body, false);
                        needToTry = false;
                        ipTunnelEnabled = false;
                    }

                    // After the tunnel is enabled, a client route from the tunnel address to the
                    // local address of the gateway connection is added in the same pass.
                    if (ipTunnelStarted) {
                        AggnConnection aggn = connectionManager.getAggnConnection();
                        String addresses = iptRoute.ipAddress;
                        String clientHostString = this.localAddress.getHostAddress();

                        String errorDetail;
                        if (aggn.protocol == null) {
                            errorDetail = Messages.getString("ipt.protocol.error1");
                        } else {
                            aggn.protocol.addClientRoute(addresses, clientHostString);
                            errorDetail = null;
                        }

                        if (errorDetail != null) {
                            String title = Platform
                                    .localize(Messages
                                            .getString("ssh.error.title"));
                            String header = Messages
                                    .getString("ip.tunneling.failed.enable");
                            String body = errorDetail;
                            showErrorDetails(title, header, body, false);
                            ipTunnelEnabled = false;
                        }
                    }
                } // while needtotry
            } else {
                // Without an _iptpf forward the error is shown while ipTunnelEnabled stays as it
                // is.
                String title = Platform
                        .localize(Messages
                                .getString("ssh.error.title"));
                String header = Messages
                        .getString("ip.tunneling.failed.enable");
                String body = Messages
                        .getString("ip.tunneling.failed.enable.deta");
                showErrorDetails(title, header, body, false);
            }
        }

        // start polling the personal firewall when its rules were loaded
        if (firewallLoaded) {
            PfwConnection pfw = this.firewall;
            int pollInterval = this.settings.getInt("pfw_pollinterval");
            // Polling starts only once, for firewalls of VERSION_2101 or newer, and for a positive
            // interval in seconds: pfw_pollinterval 30 gives 30000 ms.
            if (!pfw.pollRunning
                    && PfwConnection.isVersionAtLeast(pfw.pfwVersion,
                            PfwConnection.VERSION_2101)
                    && pollInterval > 0) {
                pfw.ruleChangeListener = this;
                pfw.pollRunning = true;
                pfw.pollThread = new Thread(new PollTask(pfw, pollInterval * 1000));
                pfw.pollThread.setName("pfwPoller");
                pfw.pollThread.start();
            }
        }

        VersionInfo[] servers;
        // The server's list replaces the initial one and is written back to ssh_altservers so
        // later primary connections start from it; without one the setting is cleared and the
        // single host is used.
        if ((servers = this.serverInfo.getServers()) != null) {
            this.serverList = new PortSpecList(this.serverInfo.getServers());
            this.settings.setProperty("ssh_altservers",
                    this.serverList.toString());
        } else {
            this.settings.setProperty("ssh_altservers", "");
            this.serverList = new PortSpecList(this.settings.host,
                    this.settings.getInt("ssh_serverport"));
        }

        // give the forwards their own local addresses where supported
        if (Platform.isDesktopOs() && this.connectionManager != null
                && this.settings.isUseUniqueIps()) {
            // With unique IPs enabled on a desktop OS, local, direct and proxy forwards each get
            // their own local address before the plugins start.
            ServerConfig.assignLocalIps(this.connectionManager, this.settings,
                    this.serverInfo.getLocalForwards());
            ServerConfig.assignLocalIps(this.connectionManager, this.settings,
                    this.serverInfo.getDirectForwards());
            ServerConfig.assignLocalIps(this.connectionManager, this.settings,
                    this.serverInfo.getProxyForwards());
        }

        // load various plugins that we have to bother with internally
        this.serverInfo.startPlugins(this);
        // Plugins start and the server settings are applied before the second authentication
        // check.
        this.serverInfo.applySettings(this.settings);
        this.serverInfo.applyHostSettings(this.settings);

        if (!this.userInfo.isValid()) {
            this.messageSink.setDisconnectMessage(authNotValidMessage);
            return false;
        }

        // let the web proxy helper modify the IE proxy settings
        if (Platform.isWindows()
                && this.settings.getBoolean("ag_modifyieproxy")) {
            try {
                // The web proxy forward is looked up and a ProxyPacServer is built on the
                // configuration; any exception is only printed.
                this.serverInfo.getForwarding("_webproxy");
                new ProxyPacServer(this, this.serverInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // login was considered successful, so now run the show.
        String motds[] = this.protocol.parseFields("ASK_MOTD", "MOTD");
        // Message lines are joined with the platform line separator.
        String motd = "";
        if (motds != null) {
            for (int i = 0; i < motds.length; i++) {
                motd += motds[i]
                        + System.getProperty("line.separator");
            }

            // The dialog appears only when the digest of the text differs from the stored
            // internal_motdsum, so the same message is not shown again at the next login; if the
            // digest fails, sum keeps its initial value.
            String lastMotd = settings.getProperty("internal_motdsum");
            String sum = "42";

            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(motd.getBytes());
                sum = StringUtils.toHex(md5.digest());
            } catch (Throwable thr) {
            }

            if (lastMotd == null || !sum.equals(lastMotd)) {
                settings.setProperty("internal_motdsum", sum);

                // title, content, flags
                Platform.showInfo(Platform.localize(Messages.format(
                        "message.of.the.day.title", settings.host)), motd, null,
                        false);
            }
        }

        // The third authentication check follows the message of the day.
        if (!this.userInfo.isValid()) {
            this.messageSink.setDisconnectMessage(authNotValidMessage);
            return false;
        }

        // set up local print polling
        if (!this.appletMode) {
            String errMsg;
            // A failed print poll start is shown only as a warning; the login goes on.
            if ((errMsg = this.protocol.startPoll(this.settings.getInt("print_pollint"))) != null) {
                Platform.showWarning(Platform.localize(Messages.getString("ssh.error.title")),
                        Messages.getString("localprint.polling.start.failed"),
                        errMsg, false);
            } else {
                this.printPollingActive = true;
            }
        }

        statusListener.onNotice(Messages.getString("connection.status.ready"));

        statusListener.onStatus(this.sessionId);

        // Unless roaming is inhibited, this session becomes the connection callback of
        // messageSink, a type 30 request is queued unless auto resume is inhibited, and a type 35
        // request carries a positive reconnect interval.
        if (!this.settings.getBoolean("roaming_inhibit")) {
            this.messageSink.setConnectionCallbacks(this);

            if (!this.settings.getBoolean("roaming_inhibitautoresume")) {
                Request3 request = new Request3((byte) 0);
                request.type = 30;
                request.id = this.sessionId;
                this.connectionManager.requestQueue.put(request);
            }

            final int reconnectInterval = this.settings
                    .getInt("roaming_reconnect_interval");
            if (reconnectInterval > 0) {
                Request3 request = new Request3((byte) 0);
                request.type = 35;
                request.id = this.sessionId;
                request.reconnectInterval = reconnectInterval;
                this.connectionManager.requestQueue.put(request);
            }
        }

        return true;
    }

    /**
     * Sends an ident request on the given socket, and blocks until there is a
     * response, then returns whether the client is ok.
     * 
     * @param socket
     *            the client socket
     * @param localPort
     *            the local port that the client tries to connect to.
     * @return true if the ident request succeeded and the client is ident
     *         matched, false if the request did fail or the client didn't
     *         match
     */
    boolean checkIdent(Socket socket, int localPort) {
        // log on client who initiated a connection.
        InetAddress address = socket.getInetAddress();
        // The peer's address and port identify the connection to the ident service.
        int port = socket.getPort();

        String debugInfo = "port=" + localPort + " from="
                + address.getHostName() + " (" + address.getHostAddress()
                + ") port= " + port;
        try {
            IdentClient ident = new IdentClient(address, port, localPort);

            String identifiedUser = null;
            // The user is the trimmed text after the last colon, taken only when the reply
            // contains USERID and the colon is not its last character; "6193, 23 : USERID : UNIX :
            // user1" gives "user1".
            int userIndex = ident.identResponse.lastIndexOf(":");
            if (userIndex >= 0 && ident.identResponse.indexOf("USERID") >= 0) {
                if (userIndex < ident.identResponse.length() - 1)
                    identifiedUser = ident.identResponse.substring(
                            userIndex + 1).trim();
            }

            // The connection is accepted only when the ident user equals the user the JVM runs as.
            if (identifiedUser != null
                    && identifiedUser.equals(connectionManager
                            .getJVMUser())) {
                debugLog("ident check success: " + debugInfo
                        + " ( response= " + ident.identResponse);
                return true;
            }

            debugLog("Connection denied: "
                    + debugInfo + " (Got user= " + identifiedUser
                    + " expected user= " + connectionManager.getJVMUser()
                    + ") response was= " + ident.identResponse);
        } catch (IOException e) {
            // An ident failure denies the connection.
            debugLog("Connection failed: "
                    + debugInfo + " (" + e.getMessage() + ")");
        }

        return false;
    }

    /**
     * Start a local listener for the given forward.
     */
    public final BoundAddress createLocalListener(LocalForwarding forward) {
        try {
            int localPort = forward.lookupPort(this.settings);

            // On Windows port 139 goes through a netbios mount, which may hand back another port;
            // the forward is kept so restartPendingForward can restart it later.
            if (Platform.isWindows() && localPort == 139) {
                localPort = NetbiosMount.registerMount(
                        this.sessionId, localPort);
                this.pendingForward = forward;
            }

            // The holder is always created with alreadyActive set to true.
            boolean alreadyActive = true;
            String localIp = null;

            if (AppContext.isMud()) {
                localIp = "127.0.0.1";
            } else if (forward.bindMode == 2) {
                localIp = "0.0.0.0";
            } else {
                localIp = this.settings.getLocalListenAddress();

                if (Platform.isDesktopOs() && this.settings.isUseUniqueIps()) {
                    // A unique address needs exactly one port range and one host; otherwise a
                    // warning is shown when hosts exist and the configured address is kept.
                    PortRange[] localPorts = forward.getPortRanges();
                    String hostNames[][] = forward.getTable();
                    if (hostNames == null || localPorts == null
                            || localPorts.length != 1 || hostNames.length != 1) {
                        if (hostNames != null && hostNames.length > 0) {
                            Platform.showWarning(Platform.localize(Messages.getString(
                                    "ssh.error.title")),
                                    Messages.format(
                                            "ssh.localforward.warning",
                                            forward.getName()), null, false);
                        }
                    } else {
                        localIp = this.connectionManager
                                .getUniqueLocalHostIp(hostNames[0][0]);
                        // On Mac the unique address is added as a loopback alias before binding.
                        if (Platform.isMacOsX())
                            LocalForwarding.addLoopbackAlias(localIp);
                    }
                }
            }

            HostEntry2 existingEntry = null;

            // check if the requested tunnel is already in use by looking up
            // the port map
            if (forward.bindMode != 2) {
                // The connection manager's port map is checked first, so the error can name the
                // forward that already owns the address and port.
                existingEntry = this.connectionManager.findLocalPortOwner(
                        localIp, localPort);
                if (existingEntry != null) {
                    throw new Exception(Messages.format("ssh.localport.in.use", new Object[] {
                            localIp, Integer.toString(localPort),
                            existingEntry.comment, existingEntry.address }));
                }
            }

            BoundAddress address;
            try {
                // The bind port may differ from the looked-up port used in the owner checks.
                int bindPort = forward.getBindPort(this.settings);
                address = new BoundAddress(localIp, bindPort, forward.getRemoteHost(),
                        forward.getRemotePort(), this.transport, forward.packetListener,
                        0);
            } catch (IOException e) {
                e.printStackTrace();
                // After a bind failure the owner is looked up again to give the most specific
                // message.
                existingEntry = this.connectionManager.findLocalPortOwner(
                        localIp, localPort);
                if (existingEntry != null) {
                    throw new Exception(Messages.format("ssh.localport.in.use", new Object[] {
                            localIp, Integer.toString(localPort),
                            existingEntry.comment, existingEntry.address }));
                }

                throw new Exception(Messages.format("ssh.localport.in.use2",
                        new Object[] { localIp, Integer.toString(localPort) }));
            }

            if (address == null)
                throw new Exception(Messages.getString("ssh.listener.start.failed"));

            // connect the address to the forward so any incoming
            // client connections can be wired properly.
            this.channelListeners.put(address, new ServiceHolder(alreadyActive,
                    forward));

            // walks the listeners without using them
            Enumeration chans = this.channelListeners.elements();
            while (chans.hasMoreElements())
                chans.nextElement();

            return address;
        } catch (Throwable thr) {
            // Checked exceptions such as the localized port-in-use errors reach the caller
            // unchanged.
            throw rethrowUnchecked(thr);
        }
    }

    /**
     * Start a listener on the given address and port for the given forward.
     */
    public final BoundAddress createRemoteListener(LocalForwarding forward,
            String address, int port) {
        try {
            boolean alreadyActive = true;
            HostEntry2 existingEntry = null;

            BoundAddress tunnelAddress;
            try {
                // Unlike local listeners, the port map is checked only after binding fails.
                tunnelAddress = new BoundAddress(address, port, forward.getRemoteHost(),
                        forward.getRemotePort(), this.transport,
                        forward.packetListener, 0);
            } catch (IOException e) {
                e.printStackTrace();
                existingEntry = this.connectionManager.findLocalPortOwner(
                        address, port);

                if (existingEntry != null) {
                    throw new Exception(Messages.format("ssh.localport.in.use", new Object[] {
                            address, Integer.toString(port),
                            existingEntry.comment, existingEntry.address }));
                }

                throw new Exception(Messages.format("ssh.localport.in.use2", new Object[] {
                        address, Integer.toString(port) }));
            }

            if (tunnelAddress == null)
                throw new Exception(Messages.getString("ssh.listener.start.failed"));

            // connect the address to the forward so any incoming
            // client connections can be wired properly.
            this.channelListeners.put(tunnelAddress, new ServiceHolder(
                    alreadyActive, forward));

            // walks the listeners without using them
            Enumeration chans = this.channelListeners.elements();
            while (chans.hasMoreElements())
                chans.nextElement();

            return tunnelAddress;
        } catch (Throwable thr) {
            // Checked exceptions reach the caller unchanged, as in createLocalListener.
            throw rethrowUnchecked(thr);
        }
    }

    /**
     * Restarts the service of the forward that waited for a netbios mount.
     */
    public final void restartPendingForward() {
        // Stopping and starting the service by name reopens the forward's listener; nothing
        // happens without a pending forward.
        if (this.pendingForward != null) {
            String id = this.pendingForward.getName();
            this.connectionManager.stopService(this.sessionId, id);
            this.connectionManager.startService(this.sessionId, id);
        }
    }

    /**
     * Returns descriptions of all active connections of the given forward.
     * 
     * @return null for no forward or the IP tunneling forward, otherwise one
     *         entry per connection with its source host and port.
     */
    public final String[] getConnectionDescriptions(LocalForwarding service) {
        // Returns null for no forward and for the tunnel forward.
        if (service == null || service.getName().equals("_iptpf")) {
            return null;
        }

        Vector buffer = new Vector();

        // find any channel listeners that are related to this forward
        Enumeration bindings = this.localForwards.keys();
        while (bindings.hasMoreElements()) {
            Object channel = bindings.nextElement();
            // Each channel in localForwards leads to its listener and from there to the forward's
            // holder; only forward channels of this very forward object are listed.
            BoundAddress source = (BoundAddress) this.localForwards
                    .get(channel);

            ServiceHolder holder = (ServiceHolder) this.channelListeners
                    .get(source);
            if (holder.service == service && channel instanceof ForwardChannel) {
                ForwardChannel forwardChannel = (ForwardChannel) channel;
                Object[] values = {
                        forwardChannel.getOriginHost(),
                        Integer.toString(forwardChannel.getOriginPort()) };
                buffer.add(Messages.format("ssh.connectionlist.info",
                        values));
            }
        }

        // The descriptions are copied into an array, empty when no channel matched.
        String table[] = new String[buffer.size()];
        for (int i = 0; i < buffer.size(); i++)
            table[i] = (String) buffer.get(i);

        return table;
    }

    /**
     * Returns an array of the names of the remote listeners.
     * 
     * @return null if no listeners are active.
     */
    public final String[] getRemoteListenerNames() {
        // Returns null rather than an empty array when no remote listener exists.
        if (this.remoteListeners.size() == 0)
            return null;

        // The array is sized for all listeners, so entries that do not resolve to a ServerCommand
        // leave null slots at the end.
        String[] names = new String[this.remoteListeners.size()];
        int i = 0;

        Enumeration chans = this.remoteListeners.elements();
        while (chans.hasMoreElements()) {
            String clientKey = (String) chans.nextElement();
            BaseEntry command = this.serverInfo.getEntry(clientKey);

            if (command instanceof ServerCommand)
                names[i++] = command.getLabel();
        }

        return names;
    }

    /**
     * Add a route setup to be remembered.
     */
    public final void addKnownRoute(String route) {
        this.knownRoutes.put(route, route);
    }

    /**
     * Get a list of all routes set up.
     */
    public final String[] getKnownRoutes() {
        // The order follows the hashtable and is not the order in which routes were added.
        String[] routes = new String[this.knownRoutes.size()];

        Enumeration chans = this.knownRoutes.elements();
        for (int i = 0; chans.hasMoreElements(); i++)
            routes[i] = (String) chans.nextElement();

        return routes;
    }

    /**
     * Picks the server to roam to from the server list by weighted random
     * choice.
     */
    public final void selectServer() {
        // Without a list no server is chosen.
        if (this.serverList == null) {
            this.roamingHost = null;
            this.roamingPort = -1;
            return;
        }

        PortSpecList list = this.serverList;
        // An empty list gives index -1, so roamingHost becomes null and roamingPort -1.
        if (list.entries.size() == 0) {
            list.index = -1;
        } else {
            // cumulative weight table, each entry covers its own weight
            long isum = 0;
            // Cumulative table of each entry's protocol value times 100; values 1 and 2 give [100,
            // 300] with a sum of 300.
            long[] protocolRatio = new long[list.entries.size()];
            for (int i = 0; i < protocolRatio.length; i++) {
                isum += (long) (((PortSpec) list.entries
                        .get(i)).protocol * 100);
                protocolRatio[i] = isum;
            }

            // random number between 0 and the weight sum
            long randomProtocolWeight = (long) (Math.random() * isum);

            // select the entry whose range holds the random number
            int i;
            // The loop stops at the first entry whose cumulative value is not below the number:
            // 150 selects entry 1, while 100 and 0 select entry 0.
            for (i = 0; (randomProtocolWeight > protocolRatio[i])
                    && (i < protocolRatio.length); i++) {
            }

            list.index = i;
        }

        this.roamingHost = (list.index < 0 ? null : ((PortSpec) list.entries
                .get(list.index)).address);
        this.roamingPort = (list.index < 0 ? -1 : ((PortSpec) list.entries
                .get(list.index)).port);
    }

    /**
     * When a gate drops we should remove its entries from this.serverList so
     * that we won't reconnect to it later.
     */
    public final void removeServer(String host, int port) {
        if (this.serverList == null)
            return;

        PortSpecList list = this.serverList;

        // Only the first entry with the same host and port is removed; the index is reset, so
        // selectServer has to choose again.
        for (int i = 0; i < list.entries.size(); i++) {
            PortSpec entry = (PortSpec) list.entries.get(i);
            if (entry.port == port && entry.address.equals(host)) {
                list.entries.remove(i);
                list.index = -1;
                break;
            }
        }

    }

    /**
     * How many servers do we have in the list?
     */
    public final int getServerCount() {
        if (this.serverList == null)
            return 0;
        return this.serverList.entries.size();
    }

    /**
     * Add host route to netmap device using our IptProtocol.
     * 
     * @param address
     *            Gateway address to add
     */
    public final void addHostRoute(String address) throws RouteException {
        // Needs the tunnel parameters and an aggn connection; without an aggn protocol a
        // RouteException with a localized message is thrown.
        AggnConnection aggn = connectionManager
                .getAggnConnection();
        
        String clientip = iptRoute.ipAddress;

        if (aggn.protocol == null)
            throw new RouteException(Messages.getString("ipt.protocol.error1"));
        else
            aggn.protocol.addHostRoute(clientip,address);
    }

    /**
     * Delete host route from netmap device using our IptProtocol.
     * 
     * @param address
     *            Gateway address to delete.
     */
    public final void deleteHostRoute(String address) throws RouteException {
        AggnConnection aggn = null;
        // Without an aggn protocol nothing is done; a RouteException is logged and rethrown unless
        // closeConnection has set ignoreRouteErrors.
        try {
            aggn = connectionManager.getAggnConnection();

            String clientip = iptRoute.ipAddress;
            
            if (aggn.protocol != null)
                aggn.protocol.deleteHostRoute(clientip, address); 
        } catch (RouteException e) {
            this.debugLog("failed to delete host route: " + e.getMessage());
            if (!this.ignoreRouteErrors)
                throw e;
        }

    }

    /**
     * Add net route to netmap device using our IptProtocol.
     * 
     * @param address
     *            Network address to add
     */
    public final void addNetRoute(String address, int mask)
            throws RouteException {
        // Same preconditions as addHostRoute, with the mask passed along.
        AggnConnection aggn = connectionManager
                .getAggnConnection();

        String clientip = iptRoute.ipAddress;
        
        if (aggn.protocol == null)
            throw new RouteException(Messages.getString("ipt.protocol.error1"));
        else
            aggn.protocol.addNetRoute(clientip,address, mask);
    }

    /**
     * Delete network route from netmap device using our IptProtocol.
     * 
     * @param address
     *            Network address to delete.
     */
    public final void deleteNetRoute(String address, int mask)
            throws RouteException {
        AggnConnection aggn = null;
        // Same rules as deleteHostRoute: nothing happens without an aggn protocol and errors are
        // swallowed after closeConnection.
        try {
            aggn = connectionManager.getAggnConnection();
            
            String clientip = iptRoute.ipAddress;
            
            if (aggn.protocol != null)
                aggn.protocol.deleteNetRoute(clientip, address, mask);
            return;
        } catch (RouteException e) {
            this.debugLog("failed to delete host route: " + e.getMessage());
            if (!this.ignoreRouteErrors)
                throw e;
        }
    }

    /**
     * Add IP mapping to netmap device using our IptProtocol.
     * 
     * @param gateway
     *            Gateway address to add.
     * @param client
     *            Client address to add.
     */
    public final void addIptRule(String gateway, String client)
            throws IptProtocolException {
        // The tunnel's client address is passed first, followed by the gateway and client
        // addresses.
        String clientip = iptRoute.ipAddress;

        connectionManager.getAggnConnection().addIptRule(clientip, gateway, client);
    }

    /**
     * Delete IP mapping from netmap device using our IptProtocol.
     * 
     * @param gateway
     *            Gateway address to delete.
     * @param client
     *            Client address to delete.
     */
    public final void deleteIptRule(String gateway, String client) {
        // The tunnel's client address is passed first, as in addIptRule.
        String clientip = iptRoute.ipAddress;

        connectionManager.getAggnConnection().deleteIptRule(clientip,
                gateway, client);
    }

    /**
     * Looks the address up in the aggn connection's host entries and returns the mapped address,
     * or null when there is none.
     */
    public final String getIptMapping(String address) {
        AggnConnection aggn = connectionManager.getAggnConnection();

        HostEntry entry = (HostEntry) aggn.hostEntries.get(address);

        if (entry != null) {
            return entry.address;
        }

        return null;
    }

    // fail a queued print job, basically just sends a message and erases the data
    private void failPrintJob(ConnectCallback job, String message) {
        // The job is reported as failed with the message, then dropped from the queue together
        // with its file type list.
        this.statusListener.onDetailCounts(this.sessionId, job.code, job.pid,
                message);
        this.printQueue.remove(job);
        this.printJobFiles.remove(job.code + ":" + job.pid
                + ":f");
    }

    /**
     * This function uploads a file to a path/name on the server side. It
     * sends the following command to the server: <br> <b>cmd=#dd#
     * of="(targetfile)"</b> <br> The file itself is then sent over the binary
     * channel. Output of the dd-command is returned if there is any.
     * 
     * @param srcfile
     *            The source file on the clientside.
     * @param targetfile
     *            The target file on the serverside.
     * @return null if the operation was successful, otherwise the output of
     *         dd or an error message.
     */
    public final String uploadFile(File srcfile, String targetfile) {
        String dderrstr = null;

        // Without a control channel nothing is sent.
        ControlChannel control = this.transport.getControlChannel();

        if (control == null)
            return Messages.getString("filetrans.error1");

        // The channel's output stream is taken before the source file is opened and is closed if
        // the file cannot be read.
        OutputStream filechannel = control.getOutputStream();
        InputStream fileInput;

        try {
            fileInput = new FileInputStream(srcfile);
        } catch (FileNotFoundException e) {
            try {
                filechannel.close();
            } catch (Exception e2) {
            }
            return Messages.getString("filetrans.error2");
        }

        // The error stream is opened and fetched before the command is sent; its contents decide
        // when the upload stops.
        control.openErrorStream();
        InputStream ddErrInput = control.getErrorStream();

        if (!control.sendCommand("#dd# of=\"" + targetfile + "\"")) {
            try {
                filechannel.close();
                fileInput.close();
                ddErrInput.close();
            } catch (Exception e2) {
            }
            return Messages.getString("filetrans.error3");
        }

        try {
            int rlen = 1;
            int waitcnt = 0;
            byte chunk[];

            // The file goes out in 4096-byte chunks until it ends or dd writes anything; the first
            // 10 passes sleep 200 ms before each write, so a 20 KB file spends about a second on
            // its five chunks.
            while (rlen > 0 && ddErrInput.available() == 0) {
                chunk = new byte[4096];
                if ((rlen = fileInput.read(chunk)) != -1) {
                    if (waitcnt < 10)
                        Thread.sleep(200);
                    filechannel.write(chunk, 0, rlen);
                }
                waitcnt++;
            }
            // When dd has written output, the code waits 500 ms and returns what is then
            // available.
            if (ddErrInput.available() > 0) {
                // wait for the rest of dd's output.
                Thread.sleep(500);
                chunk = new byte[ddErrInput.available()];
                ddErrInput.read(chunk);
                dderrstr = new String(chunk);
            }

            fileInput.close();
            filechannel.close();
            ddErrInput.close();
            return dderrstr;
        } catch (Exception e) {
            try {
                fileInput.close();
                filechannel.close();
                ddErrInput.close();
            } catch (Exception e2) {
            }

            // Any exception closes all three streams and returns a generic transfer error.
            return Messages.getString("filetrans.error4");
        }
    }

    /**
     * This function downloads a file from the server side. It sends the
     * given command to the server and writes what comes back over the binary
     * channel into the target file. Output on the error channel is returned
     * if there is any.
     * 
     * @param targetfile
     *            The target file on the clientside.
     * @param srcFile
     *            The command that makes the server send the file.
     * @return null if the operation was successful, otherwise the server's
     *         error output or an error message.
     */
    String downloadFile(File targetfile, String srcFile) {
        InputStream fileInput;
        OutputStream fileOutput;

        // Without a control channel nothing is sent.
        ControlChannel control = this.transport.getControlChannel();
        if (control == null)
            return Messages.getString("filetrans.error1");

        fileInput = control.getInputStream();

        try {
            // The target file is opened before the command is sent; if it cannot be created,
            // nothing is requested.
            fileOutput = new FileOutputStream(targetfile);
        } catch (Throwable e) {
            return Messages.getString("filetrans.error5");
        }

        control.openErrorStream();
        InputStream ddErrInput = control.getErrorStream();

        if (!control.sendCommand(srcFile)) {
            try {
                fileOutput.close();
            } catch (Exception e2) {
            }
            return Messages.getString("filetrans.error3");
        }

        try {
            int rlen;
            // Data is copied in 4096-byte chunks until a read returns 0 or -1.
            do {
                byte chunk[] = new byte[4096];
                if ((rlen = fileInput.read(chunk)) != -1)
                    fileOutput.write(chunk, 0, rlen);
            } while (rlen > 0);

            int avail = 0;
            String dderrstr = null;

            // Only error output that is already available once the data has ended is returned.
            if ((avail = ddErrInput.available()) > 0) {
                byte errchunk[] = new byte[avail];
                ddErrInput.read(errchunk);
                dderrstr = new String(errchunk);
            }
            fileInput.close();
            fileOutput.close();
            ddErrInput.close();

            return dderrstr;

        } catch (Exception e) {
            try {
                fileOutput.close();
            } catch (Exception e2) {
            }
            return Messages.getString("filetrans.error6");
        }
    }

    /**
     * This function returns the files in the directory specified. <br> This
     * function sends the following command to the server: <br> <b>cmd=#list#(pathname)</b>
     * <br> The communication between client and server is then done using the
     * binary channel.
     * 
     * @param srcdir
     *            The directory to fetch the listing from.
     * @return String containing the listing if operation was successful, or
     *         a string containing an error message if something went wrong.
     */
    public final String listRemoteDir(String srcdir) {
        String dirListing = "";

        InputStream filechannel;

        ControlChannel control = this.transport.getControlChannel();
        if (control == null)
            return Messages.getString("filetrans.error1");

        filechannel = control.getInputStream();

        boolean result = false;
        // Up to 5 attempts to send the command, 1 second apart; a sleep follows each failed
        // attempt, including the last.
        for (int i = 0; i < 5; i++) {
            if ((result = control.sendCommand("#list#" + srcdir)))
                break;
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }

        if (!result)
            return Messages.getString("filetrans.error3");

        try {
            int rlen; // Actually length of read bytes.
            byte chunk[] = new byte[4096];

            // Each chunk is decoded on its own with the default charset and appended to the
            // listing.
            do {
                chunk = new byte[4096];
                if ((rlen = filechannel.read(chunk)) != -1) {
                    dirListing = dirListing
                            .concat(new String(chunk, 0, rlen));
                }
            } while (rlen > 0);

            filechannel.close();

        } catch (Exception e) {
            return Messages.getString("filetrans.error7");
        }
        return dirListing;
    }

    /**
     * This function creates a directory in the path specified. <br> This
     * function sends the following command to the server: <br> <b>cmd=#mkdir#(pathname)</b>
     * <br> The communication between client and server is then done using the
     * binary channel.
     * 
     * @param mkdir
     *            The Path and Dir to be created.
     * @return String containing "OK" if operation was successful, or a string
     *         containing an error message if something went wrong.
     */
    public final String makeRemoteDir(String mkdir) {
        String cmdIn = "";

        InputStream filechannel;

        ControlChannel control = this.transport.getControlChannel();
        if (control == null)
            return Messages.getString("filetrans.error1");

        filechannel = control.getInputStream();

        boolean result = false;
        // Up to 5 attempts, 1 second apart, as in listRemoteDir.
        for (int i = 0; i < 5; i++) {
            if ((result = control.sendCommand("#mkdir#" + mkdir)))
                break;
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }

        if (!result)
            return Messages.getString("filetrans.error3");

        try {
            byte chunk[];
            int rlen;

            do {
                chunk = new byte[4096];
                if ((rlen = filechannel.read(chunk)) != -1) {
                    cmdIn = cmdIn.concat(new String(chunk, 0, rlen));
                }
            } while (rlen > 0);

            filechannel.close();
        } catch (Exception e) {
            return Messages.getString("filetrans.error7");
        }

        // Any reply text from the server is returned as it is; silence means success.
        if (cmdIn.length() > 0)
            return cmdIn;
        return "OK";
    }

    /**
     * This function removes a file or dir in the path specified. <br> This
     * function sends the following command to the server: <br> <b>cmd=#rm#(pathname)</b>
     * <br> The communication between client and server is then done using the
     * binary channel.
     * 
     * @param removeFile
     *            The path and file to be removed.
     * @return String containing "OK" if operation was successful, or a string
     *         containing an error message if something went wrong.
     */
    public final String deleteRemoteFile(String removeFile) {
        String cmdIn = "";

        InputStream filechannel;

        ControlChannel control = this.transport.getControlChannel();
        if (control == null)
            return Messages.getString("filetrans.error1");

        filechannel = control.getInputStream();

        boolean result = false;
        // Up to 5 attempts, 1 second apart, as in listRemoteDir.
        for (int i = 0; i < 5; i++) {
            if ((result = control.sendCommand("#rm#" + removeFile)))
                break;
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }

        if (!result)
            return Messages.getString("filetrans.error3");

        try {
            byte chunk[];
            int rlen;

            do {
                chunk = new byte[4096];
                if ((rlen = filechannel.read(chunk)) != -1) {
                    cmdIn = cmdIn.concat(new String(chunk, 0, rlen));
                }
            } while (rlen > 0);

            filechannel.close();
        } catch (Exception e) {
            return Messages.getString("filetrans.error7");
        }
        // Any reply text from the server is returned; silence means success.
        if (cmdIn.length() > 0)
            return cmdIn;
        return "OK";
    }

    /**
     * This function cancels a printjob.
     * 
     * @param pid
     *            ProcessID to be canceled.
     * @return String containing an error message if something went wrong. If
     *         successful this function returns null.
     */
    public final String cancelPrintJob(int code, int pid) {
        // The first job with matching code and pid is only flagged; runPrintJob sees the flag
        // after the next chunk it writes.
        Enumeration iterator = this.printQueue.elements();

        while (iterator.hasMoreElements()) {
            ConnectCallback job = (ConnectCallback) iterator.nextElement();
            if (job.code == code && job.pid == pid) {
                job.setCancelled(true);
                return null;
            }
        }
        return Messages.getString("localprint.error7");
    }

    /**
     * Starts the at-end listener on first use.
     * 
     * @return the port of the listener, or -1 if it has no server socket.
     */
    public final int getAtEndPort() {
        // The listener is created on first use from ag_atendbaseport with its own accept thread,
        // and returns -1 when it has no server socket.
        if (this.atEndHandler == null) {
            this.atEndHandler = new PollServer(this.settings.getInt("ag_atendbaseport"));
            this.atEndHandler.acceptThread = new Thread(new AcceptLoop(
                    this.atEndHandler), "AtEndHandler.listener");
            this.atEndHandler.acceptThread.start();
        }
        return this.atEndHandler.serverSocket == null ? -1
                : this.atEndHandler.port;
    }

    /**
     * Sets mode 700 (owner only) and waits for chmod; failures are ignored.
     */
    private static void makeExecutable(File filePointer) {
        try {
            String[] cmdVec = { "chmod", "700", filePointer.getPath() };
            Process proc = Runtime.getRuntime().exec(cmdVec);
            proc.waitFor();
        } catch (Exception e) {
        }
    }

    /**
     * False when the file is missing, unreadable or fails to hash; otherwise the hex digest is
     * compared with the given text, reading the file one byte at a time.
     */
    private static boolean verifyFileMd5(java.io.File filePointer, String md5) {
        boolean iAmValid = false;

        if (filePointer.exists() && filePointer.canRead()) {
            try {
                MessageDigest digester;

                digester = MessageDigest.getInstance("MD5");
                FileInputStream fpIn = new FileInputStream(filePointer);

                byte singleByte[] = new byte[1];
                while (fpIn.read(singleByte) != -1) {
                    digester.update(singleByte);
                }
                fpIn.close();

                String calculatedMD5 = StringUtils.toHex(digester.digest());
                iAmValid = calculatedMD5.equals(md5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (iAmValid);
    }

    /**
     * Returns the cached jar file, downloading it when it is missing or its
     * MD5 sum does not match.
     * 
     * @param jarName
     *            Name of the jar to load
     */
    public final File getJarFile(String jarName) throws IOException {
        // The jar lives in the bin cache; with a checksum from the server it is downloaded only
        // when the cached copy does not match, and without one it is always downloaded.
        boolean downloadJAR = true;
        File dummy;
        dummy = new File(this.environment.getBinCacheDir(), jarName);
        String md5;

        if ((md5 = this.protocol.getJarMd5(jarName)) != null) {
            downloadJAR = !verifyFileMd5(dummy, md5);
        }

        if (downloadJAR) {
            if (this.protocol.getByType(jarName,
                    "JARFILE")) {
                // On Unix-like systems the downloaded file is made executable.
                if (Platform.isUnixLike())
                    makeExecutable(dummy);
            } else {
                this
                        .log(
                                0,
                                "Could not download jar: "
                                        + jarName);
                throw new IOException(
                        Messages
                                .getString("fdsh.jardownload.error"));
            }
        }
        return dummy;
    }

    /**
     * Download a binary from the server.
     * 
     * @return filename + path for the requested binary
     */
    public final File getBinaryFile(String binaryName, String md5) throws IOException {
        File dummy = new File(this.environment.getBinCacheDir(), binaryName);

        // Without a checksum a cached binary is reused only if it exists and is recorded in
        // downloadedFiles; with one, only if the checksum matches.
        if (md5 == null) {
            if (dummy.exists() && (downloadedFiles.get(binaryName) != null)) {
                return dummy;
            }
        }

        if ((md5 == null) || !verifyFileMd5(dummy, md5)) {
            this.log(0, "Trying to download binary: " + binaryName);
            if (this.protocol.getByType(
                    binaryName, "BINARY")) {
                if (Platform.isUnixLike())
                    makeExecutable(dummy);
            } else {
                this.log(0, "Could not download binary: "
                        + binaryName);
                throw new IOException(Messages
                        .getString("fdsh.clientcheck.error2"));
            }
        }

        return dummy;
    }

    /**
     * Downloads the requested MD5 file.
     */
    public final String getMd5File(String jarName) {
        // The file name is built as "." + name + ".md5": "foo.jar" becomes ".foo.jar.md5" in the
        // bin cache.
        String localName = "." + jarName + ".md5";
        File md5File = new File(this.environment.getBinCacheDir(), localName);
        String sum;

        // Returns the first line of the downloaded file, or null when the download or the read
        // fails.
        if (!this.protocol.getByType(localName, "BINARY")) {
            this.log(0, "Cound not download md5: "
                    + localName);
            sum = null;
        } else {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(md5File));
                sum = reader.readLine();
                this.log(0, "Downloaded md5 " + localName
                        + ": " + sum);

                reader.close();
            } catch (Exception e) {
                sum = null;
            }
        }

        return sum != null ? new String(sum) : null;
    }

    /**
     * Host and ip are not used; only readiness is reported.
     */
    @Override
    public final void onReady(String host, String ip) {
        this.statusListener.onReady();
    }

    @Override
    public final void configure(String friendyName, String tunnel,
            String info, String[] multiFields, boolean[] enabled) {
        this.statusListener.onPrompt(this.sessionId, friendyName, tunnel,
                info, multiFields, enabled);
    }

    @Override
    public final void onNotice(String info) {
        this.statusListener.onState(this.sessionId, info);
    }

    @Override
    public final void setEnabled(boolean enable, String tunnel) {
        this.statusListener.onFlag(this.sessionId, enable, tunnel);
    }

    /**
     * Readiness here is the connection manager's debug mode.
     */
    @Override
    public final boolean isReady() {
        return connectionManager.getDebugMode();
    }

    /**
     * True in debug mode when ag_debuglevel reaches the given level; level 10 enables packet
     * dumping for the tunnel.
     */
    public final boolean isDebugLevelEnabled(int level) {
        return (connectionManager.getDebugMode() && this.settings.getInt("ag_debuglevel") >= level);
    }

    /**
     * The type serves as the debug level, so type 0 is logged whenever debug mode is on and
     * ag_debuglevel is at least 0.
     */
    @Override
    public final void log(int type, String message) {
        if (isDebugLevelEnabled(type))
            this.statusListener.onFailure(this.sessionId, message);
    }

    /**
     * Stores the job's file extension list under "code:pid:f" (code 2, pid 40 give "2:40:f") for
     * runPrintJob, then reports progress.
     */
    @Override
    public final void update2(int code, int pid, int status,
            int percentage, Vector fileList, String userName) {
        String printId = code + ":" + pid + ":";

        this.printJobFiles.put(printId + "f", fileList);
        this.statusListener.onRecord(this.sessionId, code, pid, status,
                percentage, userName);
    }

    private boolean isAutoClosePort(String port) {
        // When the setting is absent the list stays null and is looked up again on each call, and
        // the method returns false.
        if (this.autoClosePorts == null)
            this.autoClosePorts = this.settings
                    .getList("autoclose_ports");

        for (int i = 0; this.autoClosePorts != null
                && i < this.autoClosePorts.length; i++) {
            if (this.autoClosePorts[i].equals(port)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Received connection parameters, dump these to debug log.
     */
    @Override
    public final void onOpen(Session s, String serial) {
        debugLog("gotConnectInfoText: " + serial);
    }

    @Override
    public final void onStatus(Session s, String ip, int a, int b, String tag) {
        debugLog("gotPeerVersion: " + ip + " " + a + "." + b + " " + tag);
    }

    @Override
    public final void onKexStart(Session s) {
        debugLog("kexStart:");
    }

    /**
     * Used to dump what cipher/hash algo that will be used. Misc.
     */
    @Override
    public final void onChange(Session s, Address ia, Address oa) {
        debugLog("kexAgreed:");
        // The inbound cipher description is kept for performance output.
        cipherName = ia.describe(true, false);
        System.out.println("cipher: " + cipherName);
    }

    /**
     * Ask the user whether to accept the host key and store it if accepted.
     */
    private boolean confirmNewHostKey(String hostName, String keyFileName,
            Request2 hostKey, String fp) {
        // An accepted key is written to the key file when a file name exists; store errors are
        // ignored and the key is still accepted for this connection.
        if (Platform.askChoice(Platform.localize(Messages.getString("ssh.newhostkey.title")),
                Messages.format("ssh.newhostkey.text", new Object[] { hostName, fp }), null)) {
            // Store it in memory and for future sessions
            debugLog("Storing host key in file: " + keyFileName);
            if (keyFileName != null) {
                try {
                    NetworkChecker.storeHostKey(keyFileName,
                            hostName, hostKey.getPublicKey());
                } catch (KeyFileException e) {
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Same as confirmNewHostKey but with the new-host dialog, which shows the fingerprint only in
     * its details.
     */
    private boolean confirmNewHost(String hostName, String keyFileName,
            Request2 hostKey, String fp) {
        if (Platform.askChoice(Platform.localize(Messages.getString("ssh.newhost.title")), Messages.format(
                "ssh.newhost.info", new Object[] { hostName }), Messages.format(
                "ssh.newhost.details", new Object[] { hostName, fp }))) {
            // Store it in memory and for future sessions
            debugLog("Storing host key in file: " + keyFileName);
            if (keyFileName != null) {
                try {
                    NetworkChecker.storeHostKey(keyFileName,
                            hostName, hostKey.getPublicKey());
                } catch (KeyFileException e) {
                }
            }
            return true;
        }

        return false;
    }

    /**
     * A stored key decides on its own; otherwise the ag_hostkeyhandling setting chooses between
     * accept, verify, simple and refuse, and any other value refuses.
     */
    private boolean verifyHostKey(String hostName, int port, Request2 hostKey) {
        Boolean verifyResult;
        String keyFileName;

        if ((verifyResult = matchStoredHostKey(hostName, hostKey)) != null)
            return verifyResult.booleanValue();

        // unresolved host key, process according to preference settings
        keyFileName = this.environment.getHostKeysPath(hostName);

        // accept stores the new key without asking.
        if ("accept".equals(this.settings
                .getProperty("ag_hostkeyhandling"))) {
            // just accept it
            try {
                NetworkChecker.storeHostKey(keyFileName,
                        hostName, hostKey.getPublicKey());
            } catch (KeyFileException e) {
            }

            return true;
        }

        String md5Fp;
        if ("verify".equals(this.settings
                .getProperty("ag_hostkeyhandling"))) {
            // A refused key records the fingerprint message as the close details.
            md5Fp = encodeHostKey(hostKey);
            if (confirmNewHostKey(hostName, keyFileName,
                    hostKey, md5Fp))
                return true;

            setHostInfo(null, Messages.format(
                    "ssh.connection.close.info1", md5Fp));
            return false;
        }

        if ("simple".equals(this.settings
                .getProperty("ag_hostkeyhandling"))) {
            md5Fp = encodeHostKey(hostKey);
            if (confirmNewHost(hostName, keyFileName,
                    hostKey, md5Fp))
                return true;

            setHostInfo(null, Messages.format(
                    "ssh.connection.close.info1", md5Fp));
            return false;
        }

        if ("refuse".equals(this.settings
                .getProperty("ag_hostkeyhandling"))) {
            // refuse records the host in the close message without asking.
            setHostInfo(Messages.format("ssh.connection.close.info2", hostName),
                    null);
            return false;
        }

        return false;
    }

    /**
     * Three results: FALSE when the received key cannot be read, null when no key is stored,
     * otherwise whether both keys are equal; a mismatch therefore refuses without asking.
     */
    private Boolean matchStoredHostKey(String hostName, Request2 hostKey) {
        PublicKey hostPkey = null;
        PublicKey storedPkey = null;

        // a key that cannot be read never matches
        try {
            hostPkey = hostKey.getPublicKey();
        } catch (Exception e) {
            return new Boolean(false);
        }

        // no stored key available, bail out
        if ((storedPkey = NetworkChecker.loadHostKey(hostName,
                this.environment)) == null)
            return null;

        // ok, so a key file was loaded and now compare it with the one going out.
        boolean hostKeyMatch = KeyUtils.keysEqual(hostPkey, storedPkey);
        return new Boolean(hostKeyMatch);
    }

    /**
     * Authenticates the server's host key: with the certificate verifier for
     * X509 host keys when one is set up, otherwise against the stored keys
     * and the ag_hostkeyhandling setting.
     * 
     * @param hostKey
     *            The key we received from the server.
     * @return TRUE if the host key is accepted
     */
    @Override
    public final boolean onRequest(Session s, Request2 hostKey) {
        debugLog("kexAuthenticateHost:");
        // The configured host and port are used, not the roaming server.
        String hostname = this.settings.host;
        int port = this.settings.getInt("ssh_serverport");

        // The key is kept before checking, whatever the outcome.
        this.hostKey = hostKey;

        // X509 host key and a verifier with a certificate: let it decide
        if ((hostKey instanceof X509HostCert)
                && this.connectionManager.getHostCertVerifier() != null
                && this.connectionManager.getHostCertVerifier().certFactory != null) {
            this.debugLog("Authenticate host with X509 cert as host key");
            return this.connectionManager.getHostCertVerifier().verifyHostCertificate(
                    (X509HostCert) hostKey, hostname);
        }

        // X509 cert have been used as host key, notify user about it
        if ((hostKey instanceof X509HostCert)
                && !Platform.askConfirm(Platform.localize(Messages.getString("ssh.hostcert.warning.title")), Messages.format(
                        "ssh.hostcert.warning.text", ((X509HostCert) hostKey)
                                .getIssuerDN()))) {
            return false;
        }

        this.debugLog("kexAuthenticateHost: from file (non applet)");
        return verifyHostKey(hostname, port, hostKey);
    }

    @Override
    public final void onClose(Session s) {
        debugLog("kexComplete:");
    }

    /**
     * Debug message from the peer, optionally shown to the user.
     */
    @Override
    public final void onAuth(Session s, boolean deftNames, String title,
            String msg) {
        // When the flag is set, the title is disabled in the status window through setEnabled.
        if (deftNames)
            setEnabled(false, title);

        debugLog("DEBUG: " + title);
    }

    @Override
    public final void onData(Session s, byte[] data) {
        debugLog("IGNORE:");
    }

    @Override
    public final void onState(int state) {
        debugLog("UNIMPLEMENTED: " + state);
    }

    @Override
    public final void onCode(Session s, int packetType) {
        debugLog("peerSentUnknownMessage: " + packetType);
    }

    /**
     * A normal disconnect from the peer is closed with reason 11.
     */
    @Override
    public final void onPair(Session s, String info1, String info2) {
        debugLog("normalDisconnect: " + info1);
        closeConnection(11, info1, s);
    }

    @Override
    public final void onAlert(Session s, int reason, String t, String info) {
        // Reason 13 is closed like a normal disconnect, with reason 11; every other reason is
        // passed on.
        if (reason == 13) {
            closeConnection(11, t, s);
            return;
        }

        debugLog("fatalDisconnect: " + reason + ": " + t);
        closeConnection(reason, t, s);
    }

    @Override
    public final void onWarning(Session s, int reason, String info,
            String info2) {
        // The peer's message becomes the close reason and connectionFailed is set.
        debugLog("peerDisconnect: " + reason + ": " + info);
        setHostInfo(info, "The connection was closed by the peer");

        connectionFailed = true;
        closeConnection(reason, info, s);
    }

    /**
     * Releases everything the session set up and finally asks the connection manager to remove the
     * session; the personal firewall rules are removed last.
     */
    private void closeConnection(int reason, String description, Session s) {
        this.ssoPassword = null;

        // SSO, free our resources from the storage
        if (this.ssoCredCounts != null) {
            // On Windows and Mac every host with a counter is deleted whatever its count, since no
            // forward outlives the session.
            Enumeration vIt = this.ssoCredCounts.keys();
            while (vIt.hasMoreElements()) {
                if (Platform.isWindows()) {
                    winCredentialStore.deleteCredential((String) vIt.nextElement(),
                            this.ssoUser);
                    continue;
                }
                if (Platform.isMacOsX()) {
                    String targetHost = (String) vIt.nextElement();

                    macCredentialStores[0].deletePassword(targetHost,
                            this.ssoUser);
                    macCredentialStores[1].deletePassword(targetHost,
                            this.ssoUser);
                    macCredentialStores[2].deletePassword(targetHost,
                            this.ssoUser);
                }
            }

            this.ssoCredCounts.clear();
        }

        // Cleared so a later login works out the SSO user again.
        this.ssoUser = null;
        s.close();

        debugLog("closeConnection: " + description);
        Platform.remove(this);

        // The tunnel address is removed only if the tunnel was started and the aggn connection
        // still exists.
        if (this.ipTunnelStarted
                && null != this.connectionManager.getAggnConnection()) {
            String detail;
            AggnConnection aggn = this.connectionManager.getAggnConnection();
            String cmd = this.iptRoute.ipAddress;

            detail = aggn.protocol == null ? null
                    : aggn.protocol.removeAddress(cmd);

            // Later route deletions only log their errors, and the tunnel port is returned to the
            // settings for reuse.
            this.ignoreRouteErrors = true;
            settings.setIptPortBase(this.iptPort);

            if (detail != null) {
                showErrorDetails(Platform
                        .localize(Messages
                                .getString("ssh.error.title")),
                        Messages
                                .getString("ip.tunneling.removeip.failed"),
                        detail, false);
            }
        }

        // clear the list of remote downloaded files
        downloadedFiles.clear();

        // remove any client session information from netbios mounting
        int id;
        // Releasing the netbios mount returns the id of a session waiting for it, or -1.
        id = NetbiosMount.releaseMount(this.sessionId);

        if (this.atEndHandler != null) {
            this.atEndHandler.close();
        }

        // the local listeners of the forwards and FTP proxies end with the session
        Enumeration listeners = this.channelListeners.keys();
        // Each local listener is closed.
        while (listeners.hasMoreElements())
            ((BoundAddress) listeners.nextElement()).close();
        // FTP proxies stored as attributes close their managers; TCP forward listeners are stopped
        // and their server sockets closed.
        Enumeration running = this.attributes.elements();
        while (running.hasMoreElements()) {
            Object value = running.nextElement();
            if (value instanceof FtpProxy)
                ((FtpProxy) value).closeManager();
            if (value instanceof TcpForwardListener) {
                ((TcpForwardListener) value).running = false;
                try {
                    ((TcpForwardListener) value).serverSocket.close();
                } catch (Exception e) {
                }
            }
        }

        // terminate any pending print jobs
        Enumeration enumeration = this.printQueue.elements();
        while (enumeration.hasMoreElements()) {
            ((ConnectCallback) enumeration.nextElement()).setCancelled(true);
        }

        // File type lists are dropped even for jobs still marked cancelled.
        printJobFiles.clear();

        // restart the pending forward of the session the netbios release
        // points to
        if (id != -1) {
            ClientSession _s = (ClientSession) this.connectionManager.connections
                    .get((new Integer(id)));
            if (_s != null)
                _s.restartPendingForward();
        }

        // send a disconnect request to the main thread
        Request3 request = new Request3((byte) 0);
        request.type = 9;
        request.id = this.sessionId;
        request.flags = reason;
        request.msg = description;
        this.connectionManager.requestQueue.put(request);

        // stop polling the personal firewall and remove this session's rules
        if (this.firewall != null) {
            this.firewall.stopPollThread();
            this.firewall.deleteRuleSet(this.sessionId,
                    this.roamingAllowed);
        }
    }

    /**
     * Whether the listener belongs to an RDP forward.
     */
    private boolean isRdpChannel(BoundAddress address) {
        // The listener must be registered in channelListeners; _rdpproxy and any name starting
        // with _rdp_direct_ count as RDP.
        String listenerName;
        ServiceHolder holder = (ServiceHolder) this.channelListeners.get(address);

        listenerName = holder.service.getName();

        return listenerName.equals("_rdpproxy")
                || listenerName.startsWith("_rdp_direct_");
    }

    /**
     * A channel has been added; counts it when its port closes the client
     * automatically.
     */
    @Override
    public final void onChannelAdded(Channel channel) {
        // Only forward channels whose listener is a BoundAddress are counted.
        debugLog("channelAdded: id=" + channel.getId() + " type="
                + channel.getType() + " peerid=" + channel.getPeerId());

        if (channel instanceof ForwardChannel) {

            // count channels on ports configured for auto close
            if (channel.getListener() instanceof BoundAddress) {
                BoundAddress bdAdr = (BoundAddress) channel.getListener();

                String portStr;

                // RDP listeners are matched by the token "RDP", all others by their port number as
                // text.
                if (isRdpChannel(bdAdr))
                    portStr = "RDP";
                else
                    portStr = Integer.toString(bdAdr.port);

                if (isAutoClosePort(portStr)) {
                    synchronized (this) {
                        this.channelCount++;
                    }

                    return;
                }
            }
        }
    }

    /**
     * A channel has been deleted from the connections channellist.
     */
    @Override
    public final void onChannelDeleted(Channel c) {
        debugLog("channelDeleted: id=" + c.getId() + " type="
                + c.getType() + " peerid=" + c.getPeerId());

        // The channel is dropped from all three maps; a listener address is returned only for
        // channels registered by onLocalDirectConnect.
        BoundAddress address = (BoundAddress) this.localForwards.remove(c);
        this.x11Channels.remove(c);
        this.remoteListeners.remove(c);

        // close the client when the last channel on an auto close port goes
        if ((c instanceof ForwardChannel) && (address != null)) {
            String portStr;

            if (isRdpChannel(address))
                portStr = "RDP";
            else
                portStr = Integer.toString(address.port);

            // The last channel on an auto-close port starts the auto close with autoclose_delay;
            // with two RDP channels open, closing the first leaves 1 and closing the second
            // reaches 0.
            if (isAutoClosePort(portStr)) {
                synchronized (this) {
                    channelCount--;
                }

                if (channelCount <= 0) {
                    this.debugLog("Auto close client");
                    this.statusListener.onProgress(this.settings
                            .getInt("autoclose_delay"));
                }
            }
        }
    }

    /**
     * A channel has been connected.
     */
    @Override
    public final void onChannelConnect(Channel c) {
        debugLog("channelConnect: id=" + c.getId() + " type="
                + c.getType() + " peerid=" + c.getPeerId());
    }

    /**
     * A channel has been closed.
     */
    @Override
    public final void onChannelClosed(Channel c) {
        debugLog("channelClosed: id=" + c.getId() + " type="
                + c.getType() + " peerid=" + c.getPeerId());
    }

    /**
     * A listener accepted a socket. With ident checking on, the socket is
     * handed to the request queue and false is returned; otherwise true.
     */
    @Override
    public final boolean onListenerAccept(BoundAddress source, Socket socket) {
        // Each accepted socket is logged with its listener port and peer.
        debugLog("listenerAccept: " + source.port + " from="
                + socket.getInetAddress().getHostName() + " ("
                + socket.getInetAddress().getHostAddress() + ") port= "
                + socket.getPort());

        // Sockets on the tunnel forward's port get TCP_NODELAY; a failure is only logged.
        if (this.iptPort != 0 && source.port == iptPort) {
            try {
                debugLog("Setting TCPNoDelay on ipt socket");
                socket.setTcpNoDelay(true);
            } catch (SocketException e) {
                debugLog("Failed to set TCPNoDelay on ipt socket: "
                        + e.getMessage());
            }
        }

        // On Unix-like systems with ag_useident set, the socket is queued as a type 8 request with
        // its listener and port.
        if (Platform.isUnixLike()
                && this.settings.getBoolean("ag_useident")) {
            Request3 request = new Request3((byte) 0);
            request.type = 8;
            request.id = this.sessionId;
            request.listener = source;
            request.listenerPort = source.port;
            request.socket = socket;
            this.connectionManager.requestQueue.put(request);

            return false;
        }

        return true;
    }

    /**
     * Logging only.
     */
    @Override
    public final void onLocalForwardConnect() {
        debugLog("localForwardConnect:");
    }

    /**
     * Remember the listener of this channel.
     */
    @Override
    public final void onLocalDirectConnect(BoundAddress source, Channel c) {
        debugLog("localDirectConnect:");
        // The mapping feeds getConnectionDescriptions and the auto-close count in
        // onChannelDeleted.
        this.localForwards.put(c, source);
    }

    /**
     * Debug logging.
     */
    @Override
    public final void onLocalSessionConnect() {
        debugLog("localSessionConnect:");
    }

    /**
     * Logging.
     */
    @Override
    public final void onLocalX11Connect() {
        debugLog("localX11Connect:");
    }

    /**
     * Log message.
     */
    @Override
    public final void onLocalChannelOpenFailure(int reason, String message) {
        debugLog("localChannelOpenFailure: " + reason + ": "
                + message);
    }

    /**
     * Logging only.
     */
    @Override
    public final void onRemoteForwardConnect(String connectHost, int connectPort) {
        debugLog("remoteForwardConnect: " + connectHost + ":"
                + connectPort);
    }

    /**
     * Logging only.
     */
    @Override
    public final void onRemoteDirectConnect() {
        debugLog("remoteDirectConnect:");
    }

    /**
     * Remember the X11 channel.
     */
    @Override
    public final void onRemoteX11Connect(Channel channel) {
        debugLog("remoteX11Connect:");
        // X11 channels are tracked until onChannelDeleted removes them.
        this.x11Channels.add(channel);
    }

    /**
     * Log error.
     */
    @Override
    public final void onRemoteChannelOpenFailure(String host1, int port1,
            String host2, int port2) {
        debugLog("remoteChannelOpenFailure: " + host1 + ":"
                + port1 + " --> " + host2 + ":" + port2);
    }

    /**
     * Log in debug mode.
     */
    @Override
    public final void logMessage(String message) {
        debugLog("FTPPROXY debug: " + message);
    }

    /**
     * Log error to debug.
     */
    @Override
    public final void logError(String message) {
        debugLog("FTPPROXY log: " + message);
    }

    @Override
    public final boolean acceptConnection(Socket s, int port) {
        // Ident is checked only on Unix-like systems with ag_useident set; everything else is
        // accepted.
        if (Platform.isUnixLike() && this.settings.getBoolean("ag_useident"))
            return this.checkIdent(s, port);

        return true;
    }

    /**
     * The line is passed on with this session's id.
     */
    @Override
    public final void onLine(String line) {
        // send it directly
        connectionManager.messageDebug(sessionId, line);
    }

    /**
     * Shows an error dialog with the given message and details.
     */
    @Override
    public final void onEvent(String resource, String text) {
        // The error is shown without blocking.
        showErrorDetails(Platform.localize(Messages.getString("ssh.error.title")),
                resource, text, false);
    }

    /**
     * Passes a command on to the status listener.
     */
    public final void sendFtpCommand(String command) {
        // The command goes to the connection manager's message listener as text.
        this.connectionManager.messageListener.onText(command);
    }

    /**
     * Applies the configured TCP options to a connected socket.
     */
    @Override
    public final void applySocketOptions(Socket socket) {
        // Each option is applied only when its setting is 0 or more (buffer sizes: more than 0),
        // so -1 leaves the default; tcp_keepalive 0 turns keep-alive off and 1 turns it on.
        // Failures are ignored one option at a time.
        if (this.settings.getTcpNoDelay() >= 0) {
            try {
                debugLog("setTcpNoDelay: " + this.settings.getTcpNoDelay());
                socket.setTcpNoDelay(this.settings.getTcpNoDelay() != 0);
            } catch (Throwable thr) {
            }
        }

        if (this.settings.getInt("tcp_keepalive") >= 0) {
            try {
                debugLog("setKeepAlive: "
                        + this.settings.getInt("tcp_keepalive"));
                socket.setKeepAlive(this.settings.getInt("tcp_keepalive") != 0);
            } catch (Throwable thr) {
            }
        }

        if (this.settings.getInt("tcp_solinger") >= 0) {
            try {
                debugLog("setSoLinger: " + this.settings.getInt("tcp_solinger"));
                // A non-negative tcp_solinger turns linger on with that many seconds.
                socket.setSoLinger(true, this.settings.getInt("tcp_solinger"));
            } catch (Throwable thr) {
            }
        }

        if (this.settings.getInt("tcp_sotimeout") >= 0) {
            try {
                debugLog("setSoTimeout: "
                        + this.settings.getInt("tcp_sotimeout"));
                // The timeout is in milliseconds, and 0 means no timeout.
                socket.setSoTimeout(this.settings.getInt("tcp_sotimeout"));
            } catch (Throwable thr) {
            }
        }

        if (this.settings.getInt("tcp_sendbufsize") > 0) {
            try {
                debugLog("setSendBufferSize: "
                        + this.settings.getInt("tcp_sendbufsize"));
                socket.setSendBufferSize(this.settings.getInt("tcp_sendbufsize"));
            } catch (Throwable thr) {
            }
        }

        if (this.settings.getInt("tcp_recvbufsize") <= 0)
            return;

        try {
            debugLog("setRecvBufferSize: "
                    + this.settings.getInt("tcp_recvbufsize"));
            socket.setReceiveBufferSize(this.settings.getInt("tcp_recvbufsize"));
        } catch (Throwable thr) {
        }
    }

    /**
     * Opens the socket to the selected roaming server. When the connection
     * manager provides none, a plain socket is created and roaming is turned
     * off for this session.
     */
    @Override
    public final Socket openRoamingSocket() throws IOException {
        try {
            // The connection manager's socket is tried first; when it gives none, a plain socket
            // is opened to the roaming host, or to the local address on the roaming port when the
            // host cannot be resolved.
            Socket socket = this.connectionManager
                    .createSocket(this.settings, this.roamingHost, this.roamingPort);
            if (socket == null) {
                try {
                    socket = new Socket(this.roamingHost, this.roamingPort);
                } catch (UnknownHostException e) {
                    socket = new Socket(this.localAddress,
                            this.roamingPort);
                }

                // a plain socket is used, so no roaming for this session
                this.roamingAllowed = false;

                // On Mac plain sockets get the longest possible read timeout, Integer.MAX_VALUE
                // ms.
                if (Platform.isMacOsX()) {
                    socket.setSoTimeout(Integer.MAX_VALUE);
                }

            }

            debugLog("Socket created for roaming connection");
            // The configured TCP options are applied to either kind of socket.
            applySocketOptions(socket);

            return socket;
        } catch (Exception e) {
            // send a message to status window that we failed to roam
            String currentTime = DateFormat.getTimeInstance(DateFormat.SHORT)
                    .format(new Date());
            // The failure is reported with the current short time, then the original exception is
            // rethrown.
            this.statusListener.onNotice(Messages.format(
                    "connection.status.resume.faild", currentTime));
            throw e;
        }
    }

    /**
     * Simply forwarded to the status window listener.
     */
    @Override
    public final void onRoamingStateChanged(int state) {
        String strState;

        // The state names serve only the debug log; the raw state is stored and forwarded.
        switch (state) {
        case 0:
            strState = "Disabled";
            break;

        case 1:
            strState = "Connected";
            break;

        case 2:
            strState = "Disconnected";
            break;

        case 3:
            strState = "Resuming";
            break;

        default:
            strState = "Unknown";
            break;
        }

        debugLog("Roaming state changed to " + strState);
        this.roamingState = state;

        this.statusListener.onCode(this.sessionId, state);
    }

    /**
     * Prints each file of a print job: starts the job on the server, copies
     * the data to a command (mode 0), a file (mode 1), a printer (mode 2) or
     * the default document viewer, and reports the result.
     */
    static void runPrintJob(ClientSession session, String command, int mode,
            ConnectCallback job) {
        // Server output is collected across all files; only output starting with OK counts as
        // success at the end.
        String serverOutput = null;
        boolean cancelled = false;

        for (int fileIndex = 0; fileIndex < job.fileCount; fileIndex++) {
            // Every file uses a fresh control channel and streams.
            ControlChannel control = session.transport.getControlChannel();
            if (control == null) {
                session.failPrintJob(job, "Failed to start print job");
                return;
            }

            InputStream dataInput = control.getInputStream();
            control.openErrorStream();
            InputStream errorInput = control.getErrorStream();
            OutputStream printOutput = null;
            Process process = null;
            // The viewer is used when the command equals the localized name of the default
            // document viewer.
            boolean useViewer = command.equals(Messages
                    .getString("localprint.defaultdocviewer"));
            File spoolFile = null;

            // The extension of the current file becomes the spool suffix, "tmp" when missing or
            // empty: "pdf" gives ".pdf", and no list gives no suffix.
            Vector fileTypes = (Vector) session.printJobFiles.get(job.code
                    + ":" + job.pid + ":f");
            String suffix = null;
            if (fileTypes != null) {
                String extension;
                if ((extension = (String) fileTypes.get(fileIndex)) == null
                        || extension.equals("")) {
                    extension = "tmp";
                }
                suffix = "." + extension;
            }

            try {
                // Mode 0 runs the command and writes to its standard input, mode 1 writes to the
                // named file, mode 2 to the named printer; any other mode fails the job.
                switch (mode) {
                case 0:
                    if (!useViewer) {
                        Runtime runtime;
                        if ((runtime = Runtime.getRuntime()) == null) {
                            System.out.println("Runtime.getRuntime() returns null!!");
                        }
                        process = runtime.exec(command);
                        printOutput = process.getOutputStream();
                    }
                    break;

                case 1:
                    if (!useViewer) {
                        printOutput = new FileOutputStream(command);
                    }
                    break;

                case 2:
                    if (!useViewer) {
                        printOutput = PrinterOutputStream.open(command,
                                Messages.getString("printjob.title"));
                    }
                    break;

                default:
                    session.failPrintJob(job, Messages.getString("localprint.error1"));
                    return;
                }

                // The viewer reads a spool file under the user directory's ../spool with prefix
                // agprt, found in up to 25 tries and deleted when the JVM exits.
                if (useViewer) {
                    // spool the data to a temporary file for the viewer
                    AGCEnvironment environment = session.environment;
                    String spoolDir = AGCEnvironment.fileSeparator + ".."
                            + AGCEnvironment.fileSeparator + "spool";
                    environment.ensureUserDir(spoolDir);
                    File created = NativeLibraryLoader.findFreeFile(
                            environment.getUserAGCDir() + spoolDir, "agprt",
                            suffix, 25);
                    if (created != null) {
                        created.deleteOnExit();
                    }
                    spoolFile = created;
                    printOutput = new FileOutputStream(spoolFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
                session.failPrintJob(job, Messages.getString("localprint.error2"));
                return;
            }

            // The server is told which file to send, e.g. "#startprint# 3 17 0" for the first file
            // of job 3:17.
            if (!control.sendCommand("#startprint# " + job.code + " "
                    + job.pid + " " + fileIndex)) {
                closePrintStreams(dataInput, printOutput, errorInput);
                session.failPrintJob(job, Messages.getString("localprint.error3"));
                return;
            }

            try {
                int read;
                // Data is copied in 4096-byte chunks, with the cancel flag checked after each
                // chunk written.
                do {
                    byte[] chunk = new byte[4096];
                    if ((read = dataInput.read(chunk)) != -1) {
                        printOutput.write(chunk, 0, read);
                        if (job.isCancelled()) {
                            cancelled = true;
                            break;
                        }
                    }
                } while (read > 0);

                int available;
                // Error output available after the data is appended, one line per file.
                if ((available = errorInput.available()) > 0) {
                    byte[] chunk = new byte[available];
                    errorInput.read(chunk);
                    serverOutput = serverOutput == null ? new String(chunk)
                            : serverOutput + "\n" + new String(chunk);
                }

                dataInput.close();
                printOutput.close();
                errorInput.close();

                String viewer;
                // The viewer is started with ACTION print on the spool file.
                if (useViewer && (viewer = NativeLibraryLoader.getAgstartPath()) != null) {
                    String viewerCommand = viewer + " ACTION print \""
                            + spoolFile.getCanonicalPath() + "\"";
                    process = Runtime.getRuntime().exec(viewerCommand);
                }

                int exitCode = 0;
                // Exit codes are awaited only off Windows; a non-zero code fails the job with the
                // server output.
                if (process != null && !Platform.isWindows()) {
                    try {
                        exitCode = process.waitFor();
                    } catch (InterruptedException e) {
                    }
                }

                if (exitCode != 0) {
                    session.failPrintJob(job, Messages.format("localprint.error4",
                            serverOutput != null ? serverOutput + "\n" : ""));
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                closePrintStreams(dataInput, printOutput, errorInput);
                session.failPrintJob(job, Messages.format("localprint.error5",
                        e.toString()));
                return;
            }

            // A cancelled job is reported and dropped from the queue, and no further files are
            // printed.
            if (cancelled) {
                session.statusListener.onTimes(session.sessionId,
                        job.code, job.pid);
                session.printQueue.remove(job);
                return;
            }
        }

        // Success needs the collected server output to start with OK; then the job and its file
        // types are removed.
        if (serverOutput != null && serverOutput.startsWith("OK")) {
            session.statusListener.onCounts(session.sessionId, job.code,
                    job.pid);
            session.printQueue.remove(job);
            session.printJobFiles.remove(job.code + ":" + job.pid + ":f");
            return;
        }

        // Without server output the job fails with a generic message.
        session.failPrintJob(job, serverOutput != null ? serverOutput
                : Messages.getString("localprint.error6"));
    }

    /**
     * Ends this connection. The reason, else the disconnect message set during the login,
     * reaches the user through the removal request of closeConnection.
     */
    public final void disconnect(String reason) {
        // Without a reason, the disconnect message set during login is used.
        this.disconnectRequested = true;
        if (reason == null && this.messageSink != null)
            reason = this.messageSink.getDisconnectMessage();
        // With a transport and sink the sink ends the connection; otherwise a type 9 request is
        // queued without a reason code.
        if (this.transport != null && this.messageSink != null) {
            this.messageSink.handle(reason);
            return;
        }
        Request3 request = new Request3((byte) 0);
        request.type = 9;
        request.id = this.sessionId;
        request.msg = reason;
        this.connectionManager.requestQueue.put(request);
    }

    /**
     * Tells the server that a print job is done with (PRT_REMOVE_JOB).
     */
    public final String removeJob(int code, int pid) {
        return this.protocol.removeJob(code, pid);
    }

    /**
     * Answers a MULTI_QUERY: the answers as record fields, or null when the user cancelled.
     */
    public final void sendMultiResponse(String queryId, String[] results) {
        // A null results array sends null, which stands for a cancelled query.
        String result = null;
        if (results != null) {
            result = "";
            for (int i = 0; i < results.length; i++) {
                // Backslashes are escaped before braces so the added backslashes are not doubled;
                // ["a{b", null] gives "{a\{b} {}".
                String value = StringUtils.replaceAll(results[i] == null ? "" : results[i], "\\", "\\\\");
                value = StringUtils.replaceAll(value, "{", "\\{");
                value = StringUtils.replaceAll(value, "}", "\\}");
                result += (i > 0 ? " {" : "{") + value + "}";
            }
        }
        this.protocol.sendMultiResponse(queryId, result);
    }

    /**
     * Each stream is closed on its own so one failure does not keep the others open; the print
     * output may be null.
     */
    private static void closePrintStreams(InputStream dataInput,
            OutputStream printOutput, InputStream errorInput) {
        try {
            dataInput.close();
        } catch (Exception e) {
        }
        try {
            if (printOutput != null)
                printOutput.close();
        } catch (Exception e) {
        }
        try {
            errorInput.close();
        } catch (Exception e) {
        }
    }

    /**
     * The dialog has no owner window, and modal decides whether it blocks.
     */
    private static void showErrorDetails(String title, String message, String details, boolean modal) {
        Platform.showError(null, title, message, details, null, modal, false, null);
    }

    // lets the listener methods pass on checked exceptions undeclared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
