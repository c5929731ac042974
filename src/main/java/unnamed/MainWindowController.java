package unnamed;

import com.evtarex.jca.security.PublicKey;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Timer;

import se.selrelix.agc.StateKeeperInterface;
import se.selrelix.client.FileXferResult;
import se.selrelix.client.MainWinControlInterface;

/**
 * Main window model of the client.
 */

public final class MainWindowController implements
    MessageListener,
    MainWinObserver,
    MainWinControlInterface {

    // Internal components
    ClientUiFactory app;
    ClientEventListener mainWindow = null;
    public StateKeeperInterface stateKeeper;
    int activeConnection = -1;
    private RingBuffer eventQueue;
    AccessPanelController x11Forwarder;
    PrintManager fileTransfer;

    // Internal id:s
    int x11ForwardMode = 1;
    /**
     * These ids double as panel modes, and x11ForwardMode also serves as the selection id of the
     * X-server entry.
     */
    int fileXferMode = 2;

    int flags = 0;
    /** Selected server id (X-server, file transfer or i.e. 'real' server) */
    int selectedServerId = -1;
    /** Id of server that is currently being connected */
    int connectingId = -1;
    /** Number of commands that are waiting to be started after connect */
    int pendingCommands = 0;
    /** Saved commands that should be started after connect */
    Vector activeCommands;
    /** Silent mode */
    boolean silent;
    /** Exit state. Only used in silent mode */
    public int exitState;
    /** Temporary lock object. Only used in silent mode */
    public Object lock;
    /** Client result. Only used in silent mode */
    int lastResult;

    /**
     * Always queued, even when the caller is already on the event thread.
     */
    public static void runOnEventThread(Runnable action) {
        EventQueue.invokeLater(action);
    }

    /**
     * Any non-empty value turns stderr debugging on.
     */
    static final boolean debugToStderr = !System.getProperty("agc.debug.stderr", "").equals("");
    static final String debugFile = System.getProperty("agc.debug.file", "");
    private static final String debugLevel = System.getProperty("agc.debug.level", "6");

    static final String trayShowText = Messages.getString("trayicon.show");
    static final String trayExitText = Messages.getString("trayicon.exit");

    /** Connection id:s -> Selected server id:s */
    Hashtable connectionIds;

    /** Selected server id:s -> State keeper server id:s */
    Hashtable serverHandles;

    /** Selected server id:s -> server tabs */
    Hashtable connections;

    /** Print job queue */
    PrintQueue printJobs = new PrintQueue(this);

    private boolean closing;

    // Server login dialog
    boolean hideAfterConnect;
    boolean reconnectPending = false;
    public String lastHostName;
    ConnectionController loginDialog = null;
    TerminalSession debugSink;
    ServiceDialogActions splash;
    Object splashLock = new Object();

    // Transfer activity counters
    int activeTransfers = 0;
    int pendingTransfers = 0;

    // Connection state icons
    Image connectedIcon;
    Image disconnectedIcon;

    // Service states
    Vector hiddenIds = new Vector<>();
    Vector lockedIds = new Vector<>();

    // Standard streams
    private PrintStream savedOut;
    private PrintStream savedErr;
    private boolean debugInitialized = false;
    private BufferedWriter debugWriter = null;

    public MainWindowController(ClientUiFactory app) {
        this(app, true);
    }

    public MainWindowController(ClientUiFactory app, boolean installExceptionHandler) {

	this.app = app;

	if (installExceptionHandler) {
	    try {
		// Install the AWT exception handler
                Properties props = System.getProperties();
                // The AWT event thread reads this property to pass uncaught event exceptions to
                // the named class. A failure here only prints a trace.
                props.put(
		    "sun.awt.exception.handler",
		    UiExceptionHandler.class.getName());
                System.setProperties(props);
                Thread.setDefaultUncaughtExceptionHandler(new UiExceptionHandler());
            } catch (Throwable ex) {
		ex.printStackTrace();
            }
	}

	// Initialize fields
	this.lock = new Object();
	this.eventQueue = new RingBuffer();
	this.x11Forwarder = new AccessPanelController(this);
	this.fileTransfer = new PrintManager(this);
	this.connectionIds = new Hashtable<>();
	this.serverHandles = new Hashtable<>();
	this.connections = new Hashtable<>();

	// Load connection state icons
	connectedIcon = Platform.getImage("/ic_cloud_queue_black_18dp.png");
	disconnectedIcon = Platform.getImage("/ic_cloud_off_black_18dp.png");

    }

    /**
     * Starts application using default configuration.
     * @param server server name
     * @param stateKeeper state keeper implementation
     * @param silent true for silent operation
     */

    public final void startSession(String server, StateKeeperInterface stateKeeper, boolean silent) {

	this.silent = silent;
	this.stateKeeper = stateKeeper;

	// Resolve username and port, if present
	String username = null;
	int port = -1;
	// Accepts "user@host:port". For example "u@srv:2222" gives username "u", server "srv" and port
	// 2222. The split is at the first '@' and the first ':' after it.
	if (server != null) {
	    int pos;
	    if ((pos = server.indexOf('@')) != -1) {
		username = server.substring(0, pos);
		server = server.substring(pos + 1);
	    }
	    if ((pos = server.indexOf(':')) != -1) {
		try {
		    // A non-numeric port leaves port at -1, yet the ":..." suffix is still cut off below.
		    // So "srv:abc" becomes server "srv" on the configured port.
		    port = Integer.parseInt(server.substring(pos + 1));
		} catch (Throwable ex) {
		    // ignored
		}
		server = server.substring(0, pos);
	    }
	}

	// Retrieve server settings
	ServerInformation server1 = stateKeeper.findServer(server, server != null);
	// An unknown or absent name falls back to the currently selected or default server. The
	// command-line username and port then override that server's settings.
	if (server1 == null) server1 = getCurrentServer();

	// Override with commandline arguments
	if (username != null) {
	    server1.setUsername(username);
	}
	// Port 0 or a negative port never overrides the configured one.
	if (port > 0) {
	    server1.setSshServerPort(port);
	}

	app.setVisible(server1.getBoolean("ca_securid"));
	app.setLookAndFeel(server1.getProperty("gui_lookandfeel"));
	// The texts of the windows built from here on come in the language of gui_locale (e.g. fr_FR).
	if (server1.getProperty("gui_locale") != null) {
	    Messages.setLocale(server1.getProperty("gui_locale"));
	}
	// gui_clientstrings, properties text (key=text lines), replaces the texts it names.
	if (server1.getProperty("gui_clientstrings") != null) {
	    Messages.setOverrides(StringUtils.parseProperties(server1.getProperty("gui_clientstrings")));
	}

	// Bring existing instance to front, if not running silently
	if (!this.silent && stateKeeper.isOtherInstanceRunning()) {
	    onText("startup(): bringing existing instance to front");
	    app.refresh();
	    // The second instance ends here with status 1 after raising the first. Silent runs skip
	    // this check and may run alongside.
	    System.exit(1);
	}

	// Show splash window
	ClientConfig serverInformation = server1;
	if (!serverInformation.getBoolean("gui_hidesplash")) {
	    EventQueue.invokeLater(new SplashStarter(this, server1));
	}

	// Start background services
	ServiceAssigner serviceAction = new ServiceAssigner(this, this, server1);
	// invokeAndWait cannot be called from the event dispatch thread itself, so the services run
	// inline there. From any other thread the call blocks until they have run, which keeps them
	// ahead of the StartupWorker below.
	if (EventQueue.isDispatchThread()) {
	    serviceAction.run();
	} else {
	    try {
		EventQueue.invokeAndWait(serviceAction);
	    } catch (InterruptedException ex) {
		ex.printStackTrace();
	    } catch (InvocationTargetException ex) {
		ex.printStackTrace();
	    }
	}

	// Start main window initialization
	new StartupWorker(this, server1, server).execute();

	if (this.silent == false) {

	    // Only in non-silent mode does this block on the queue that onIdle feeds, and onIdle only
	    // puts into it when not silent. Silent callers return at once and use waitForResult
	    // instead.
	    this.eventQueue.take();
	    return;

	}
    }

    /**
     * Checks a list of ports for open sockets.
     * @param ports list of ports
     * @return open ports, or null if there are none
     */

    private String[] checkOpenPorts(String[] ports) {

	if (ports == null) {
	    return null;
	}

	int port;
	Socket sock;
	Vector openPorts = new Vector<>();

	for (int i = 0; i < ports.length; i++) {

	    // Parse port number
	    try {
		port = Integer.parseInt(ports[i]);
		// Zero, negatives and values above 65535 take the same rejection path as unparsable text
		// and are only logged.
		if (port <= 0 || port > 65535) {
		    throw new NumberFormatException();
		}
	    } catch (NumberFormatException ex) {

		// Reject invalid port numbers
		onText("checkOpenPorts: '" + ports[i] + "' is not a valid port number");
		continue;

	    }

	    // Attempt to connect to port
	    sock = null;
	    try {

		// A null host connects to the loopback address. A successful connect only proves something
		// local already listens on the port, and the socket is closed right away.
		sock = new Socket((String) null, port);

	    } catch (UnknownHostException ex) {

		onText("checkOpenPorts: Unknown host??");

	    } catch (IOException ex) {

		// Expected if port is closed

	    } catch (SecurityException ex) {

		// Prohibited by security policy
		onText("checkOpenPorts: Failed to create socket");

	    }

	    // Connect succeeded
	    if (sock != null) {

		// Save open port
		openPorts.add(ports[i]);

		try {

		    // Close it again
		    sock.close();

		} catch (IOException ex) {

		    // Dismiss
		}

	    }
	}

	// Any ports that didn't fail?
	if (openPorts.size() == 0) {
	    // Never returns an empty array: null stands for both null input and "no open ports". For
	    // example {"80","x","70000"} with only port 80 listening gives {"80"}.
	    return null;
	}

	// Build result array
	String[] openPortsStr = new String[openPorts.size()];
	for (int i = 0; i < openPortsStr.length; i++) {
	    openPortsStr[i] = (String) openPorts.get(i);
	}

	return openPortsStr;
    }

    /**
     * Sends output to main window and/or dialog accordingly
     */

    private void logStatus(String message) {
        // mainWindow must already be set. While hideAfterConnect holds, the login dialog also
        // shows the same progress text.
        mainWindow.setConnectingText(message);
        if (hideAfterConnect && loginDialog != null) {
            loginDialog.appendStatus(message);
        }
    }

    /**
     * Connects to the selected server
     * @param server server name
     * @param userInitiated true if action was initiated by user
     */

    public final void connectTo(String server, boolean userInitiated) {

	// Reset state
	synchronized (lock) {
	    // Cleared under the lock so a following waitForResult blocks until this attempt produces a
	    // new exit state.
	    exitState = 0;
	    lastResult = -1;
	}

	if (server != null) {

	    // Create server if it doesn't exist
	    ServerInformation server1 = stateKeeper.findServer(server);
	    // An unknown name is registered and made default, then the login dialog opens below. A
	    // known name connects directly with its configured auth method and skips the dialog.
	    if (server1 == null) {
		stateKeeper.createNewServerName().setServerName(server);
		stateKeeper.setDefaultServerName(server);
	    } else {
		// Connect to existing server
		setStatus(server, userInitiated);
		return;
	    }
	}

	// Show login dialog
	setConnected(userInitiated);
    }

    /**
     * Returns currently selected server or default server if one is not yet selected.
     * @return server information
     */

    final ServerInformation getCurrentServer() {

	// Resolve server handle
	int handle = -1;
	try {

	    Integer key = new Integer(selectedServerId);

            // When the selected id has no entry, get returns null and unboxing it throws. The
            // catch absorbs that, so handle stays -1 and the default-server fallback below takes
            // over.
            handle = (Integer) serverHandles.get(key);

	} catch (Throwable ignore) {

	}


	// Resolve server information
	ServerInformation server = stateKeeper.getServerInformation(handle);
        if (server != null) {
	    return server;
	}

	// Fall back to default server
	return stateKeeper.getDefaultServer();
    }

    /**
     * Callback for startup progress
     */

    @Override
    public final void onProgress(int progress) {

	// Close window if done
	boolean shutdown;
	// Any negative progress always shuts down. Otherwise Platform.checkFlag decides.
	if (progress < 0) {
	    shutdown = true;
	} else {
	    shutdown = Platform.checkFlag(progress);
	}

	if (shutdown) {
	    exitApp();
	}
    }

    /**
     * Callback on idle event
     */

    @Override
    public final void onIdle() {
	if (this.silent == false) {
	    this.eventQueue.put(new Integer(0));
	}
    }

    /**
     * Sets the proper gui settings for the specified server.
     */

    private void applyServerSettings(ServerInformation server) {

	// Load platform specific properties
	if (Platform.isWindows()) {
	    mainWindow.setSecured(server.getBoolean("pfw_enable"));
	    mainWindow.setOnline(server.getBoolean("ag_writetohostsfile"));
	    mainWindow.setReady(server.getBoolean("ag_reusepassforshares"));
	} else {
	    // --- Not available ---
	    mainWindow.setSecured(false);
	    mainWindow.setOnline(false);
	    mainWindow.setReady(false);
	}

	// Load common properties
	mainWindow.setAccessTabVisible(anyAccessDetails());
	mainWindow.setHidden(server.getBoolean("gui_hiddenservices"));
	mainWindow.setDisabled(server.getBoolean("gui_unavailservices"));
	mainWindow.setPaused(server.getBoolean("gui_hideafterconnect"));
	mainWindow.setDirty(server.getBoolean("gui_hidemainwindow"));
	mainWindow.setOpacity(server.getInt("ag_debuglevel"));

	// Load RDP properties
	mainWindow.setAdvancedOption(server.getBoolean("rdp_redirect_disks"));
	mainWindow.setAlternateOption(server.getBoolean("rdp_redirect_printers"));
	mainWindow.setMode(server.getProperty("rdp_redirect_sound"));
	mainWindow.setRetryCount(server.getInt("rdp_experience"));

    }

    /**
     * Returns true if any selected server has "gui_accessdetails" set to true.
     * @return true if some access detail is enabled
     */

    final boolean anyAccessDetails() {

	boolean enabled = false;

	// ORs the flag over every server that has a handle; false when there are none or none can be
	// resolved.
	Enumeration keys = this.serverHandles.elements();
	java.lang.Object o;
	int id;
	ServerInformation svr;
	while (keys.hasMoreElements()) {
	    id = ((Integer) keys.nextElement()).intValue();
	    if ((o = stateKeeper.getServerInformation(id)) != null) {
		svr = (ServerInformation) o;
		enabled |= svr.getBoolean("gui_accessdetails");
	    }
	}

	return enabled;
    }

    /**
     * Shuts down the application.
     */

    private void shutdown() {

	// An in-progress connection is aborted before the established ones are closed. Tabs and panels
	// are torn down only after all connections have been asked to close.
	if (this.activeConnection != -1) {

	    // --- connection in progress ---

	    if (this.connectingId != -1) {

		// Abort implicitly
		this.stateKeeper.closeConnection(this.connectingId);
	    }
	}

	// Close all servers
	Enumeration elems = this.connections.elements();
	Object obj;
	ServerTabPresenter conn;
	while (elems.hasMoreElements()) {
	    obj = elems.nextElement();

	    if (obj != null) {

		conn = (ServerTabPresenter) obj;
		this.stateKeeper.closeConnection(conn.serverIndex);

	    }

	}

	// ipt
	this.stateKeeper.closeIpt();

	// Close windows and remove tabs
	Enumeration keys = this.connectionIds.keys();
	Integer connId;
	while (keys.hasMoreElements()) {
	    connId = (Integer) keys.nextElement();
	    int gwId = connId;
	    if (this.x11Forwarder.hasPanel()) {
		this.x11Forwarder.removeItems(gwId);
	    }
	    if (this.fileTransfer.isConnected()) {
		this.fileTransfer.removeJobsForPrinter(gwId);
	    }
	    conn = getConnection(gwId);
	    if (conn != null) {

		int tabIndex = conn.tabIndex;

		// Closes any dialogs that should not be cancelled
		conn.closeOpenWindows();

		mainWindow.removeTab(tabIndex);
	    }
	}

	// Close forwarding windows
	if (this.x11Forwarder.hasPanel()) {
	    this.x11Forwarder.detachPanel(this.x11ForwardMode, this.mainWindow);
	}
	if (this.fileTransfer.isConnected()) {
	    this.fileTransfer.stop(this.fileXferMode, this.mainWindow);
	    this.pendingTransfers = 0;
	    this.activeTransfers = 0;
	}

	// Close login dialog
	if (this.loginDialog != null) {
	    this.loginDialog.dispose();
	}

	// Every entry point guarded by closing ignores requests from here on. This is also what makes
	// exitApp and setWindowBounds run shutdown only once.
	this.closing = true;
	this.stateKeeper.systemExit();
	this.mainWindow.disposeWindow();

	// Set result code
	if (this.silent) {
	    // Exit state 4 wakes waitForResult, and wakeWaiter will not replace it afterwards.
	    synchronized (lock) {
		exitState = 4;
		lock.notify();
	    }
	}
    }

    /**
     * Used by MainWindowController and ServerTabPresenter
     */

    final void refreshConnectionStatus() {

	Vector ids = getConnectedIds();
	boolean connecting = true;
	// An in-progress connection counts as one extra connection for the toolbar unless it is
	// already closing. It never affects the status text, which uses only established ids.
	if (this.activeConnection == -1 || stateKeeper.isClosingConnection(this.connectingId)) {
	    connecting = false;
	}

	int count = ids.size() + (connecting ? 1 : 0);
	if (count > 0) {

	    mainWindow.setRecentServers(stateKeeper.getServerNames(10));
	    mainWindow.setRecentItemsEnabled(new String[0]);
	    mainWindow.setCloseEnabled(true);
	    mainWindow.setLinkState(false, Messages.getString(Platform.isWindows() ?
		"main.prefs.tip.notconn" : "generic.windows_only"));
	    mainWindow.setMessage(false, Messages.getString(Platform.isWindows() ?
		"main.prefs.tip.notconn" : "generic.windows_only"));

	} else {

	    mainWindow.setRecentServers(stateKeeper.getServerNames(10));
	    mainWindow.setRecentItemsEnabled(new String[0]);
	    mainWindow.setCloseEnabled(false);
	    mainWindow.setReconnectEnabled(false);
	    mainWindow.setSaveEnabled(false);
	    mainWindow.setFavoriteEnabled(false);
	    mainWindow.setLinkState(Platform.isWindows(), Platform.isWindows() ? null : Messages.getString("generic.windows_only"));
	    mainWindow.setMessage(Platform.isWindows(), Platform.isWindows() ? null : Messages.getString("generic.windows_only"));

	}
        mainWindow.setWarning(Platform.isWindows(), Platform.isWindows() ? Messages.getString("main.prefs.tip.reuse_password") : Messages.getString("generic.windows_only"));

	// Select status text
	if (ids.size() == 1) {

	    // Exactly one connection names its host on a second title line. Several get a generic
	    // text, and none gets "not connected".
	    String msg2add = "\n" + getHostNameAt(((Integer) ids.get(0)).intValue());
	    showStatus(Messages.format("connection.status.connected.to", msg2add));

	} else if (ids.size() > 0) {

	    showStatus(Messages.getString("connection.status.connected"));

	} else {

	    showStatus(Messages.getString("connection.status.notconnected"));

	}
    }

    /**
     * Shows status string
     */

    void showStatus(String status) {

	this.mainWindow.setTitle(Platform.getLabel() + " - " + status);

    }

    /**
     * Returns symbolic name for selected server
     *
     * @param id selected server id
     */

    @Override
    public final String getHostNameAt(int id) {
	return stateKeeper.getServerName(id);
    }

    /**
     * Returns role name for selected server
     *
     * @param id selected server id
     */

    @Override
    public final String getHostAddressAt(int id) {
	return stateKeeper.getRoleName(id);
    }

    /**
     * Returns server indices for all connected servers.
     */

    private Vector getConnectedIds() {

	// Save any active connections
	Vector ids = new Vector<>(this.connectionIds.size());
	// connectionIds maps connection ids to tab ids, and connections maps tab ids to tabs. Both
	// lookups must succeed for an id to count, and connections already closing are left out.
	Enumeration gwids = this.connectionIds.elements();
	Integer gwid;
	java.lang.Object gserv;
	ServerTabPresenter tab;
	while (gwids.hasMoreElements()) {
	    gwid = (Integer) gwids.nextElement();
	    if (gwid != null) {
		if ((gserv = connections.get(gwid)) != null) {
		    tab = (ServerTabPresenter) gserv;
		    if (stateKeeper.isClosingConnection(tab.serverIndex) == false) {
			ids.add(new Integer(tab.serverIndex));
		    }
		}
	    }
	}

	return ids;
    }

    /**
     * Refreshes server panel with a list of connected servers.
     */

    final void refreshServerPanel() {

	if (this.loginDialog == null) {
	    return;
	}

	this.loginDialog.setConnectedIds(getConnectedIds());
    }

    /**
     * Called when new server dialog is cancelled.
     */

    public final void onNewServerCancelled(boolean exit) {

	// Finish connect
	finishConnect(false, null, null, null, null, false);
    }

    /**
     * Called when the login dialog completes or is cancelled.
     */

    public final void finishConnect(boolean authenticated, String host, String username, AuthMethod method, String[] roleNames, boolean isBatched) {

	// method must be non-null when authenticated. A host not yet known is created and stored
	// before its settings are written.
	if (authenticated) {

	    // Get server info
	    ServerInformation serverInformation = stateKeeper.findServer(host);
	    if (serverInformation == null) {
		serverInformation = stateKeeper.getNewServer(host);
		stateKeeper.setServer(serverInformation);
	    }
	    // Set username and auth info
	    serverInformation.setUsername(username);
	    serverInformation.setAuthMethod(method.methodSpec);
	    serverInformation.extraArgs = roleNames;

	    // Set default server
            stateKeeper.setDefaultServerName(serverInformation.host);
	    stateKeeper.moveServerToTop(serverInformation);

	    // Start connecting
	    connectServer(serverInformation.host, method, isBatched);

	    // With hideAfterConnect the dialog is kept so it keeps receiving status lines until
	    // onConnected closes it.
	    if (!hideAfterConnect) {
		loginDialog = null;
	    }

	} else {

	    // No connection started
	    mainWindow.setOpenEnabled(true, false);

	    // Return result
	    if (silent) {
		// Exit state 3 tells a silent caller that the login was cancelled.
		synchronized (lock) {
		    exitState = 3;
		    lock.notify();
		}
	    }

	    loginDialog = null;
	}
    }

    /**
     * Waits for a pending event to complete.
     *
     * @return the client result code
     */

    public final int waitForResult() {

	synchronized (lock) {
	    // Loops on the state rather than waking once, so spurious wakeups and ignored interrupts
	    // keep waiting. The result is read under the same lock that published it.
	    while (exitState == 0) {

		try {
		    lock.wait();
		} catch (InterruptedException ex) {
		    // ignored
		}
	    }

	    // Pass field to stack
	    int result = this.lastResult;

	    return result;
	}
    }

    /**
     * Returns connection with the specified id
     *
     * @param gwId gateway id
     * @return gateway connection
     */

    public ServerTabPresenter getConnection(int gwId) {

	// Map connection id to server tab index
	java.lang.Object o;
	// Two-step lookup through connectionIds and then connections. Null when either map lacks an
	// entry.
	o = this.connectionIds.get(new Integer(gwId));
	// Fail if there is no tab
	if (o == null) {
	    return null;
	}

	ServerTabPresenter svr;
	// Get server tab
	svr = (ServerTabPresenter) this.connections.get((Integer) o);

	return svr;
    }

    /**
     * Callback for updating an existing object
     */

    public final void onServerUpdate(int serverId) {

	EventQueue.invokeLater(new SetCountTask(this, serverId));
    }

    /**
     * Adds a print job to the queue unless it is already queued or active
     */

    public final boolean addPrintJob(int connId, int job, int total, int ref, String name, int total2) {

	PrintQueue queue = this.printJobs;

	// Create new job
	PrintJob job2 = new PrintJob(connId, job, total, ref, name, total2);

	// A job equal to one already queued, or matching the one being printed, is rejected and
	// reported as false.
	if (!queue.printJobs_.contains(job2) && !job2.matchesJob(queue.activeJob_)) {

	    // Only add non-duplicate entries
	    queue.printJobs_.put(job2);
	    return true;
	}

	return false;
    }

    /**
     * Saves window bounds for selected server and shuts down
     */

    @Override
    public final void setWindowBounds(int x, int y, int width, int height) {

	// Once shutdown has started, a second close request does nothing.
	if (closing) {
	    return;
	}

	// Silent runs and runs with no connection never ask. Otherwise the user is asked if anything
	// is still open or expert mode is off.
	if ((connectionIds.size() > 0 || connectingId != -1) && !silent) {

	    StringBuffer status = new StringBuffer();
	    StringBuffer transferStatus = new StringBuffer();

	    buildOpenConnectionsSummary(this.activeConnection, status, transferStatus);

	    // Active transfers use the stronger confirm dialog with the transfer text; everything else
	    // gets the plain choice dialog.
	    if (transferStatus.length() > 0 || status.length() > 0
		    || !stateKeeper.getDefaultServer().getBoolean("gui_expertmode")) {

		boolean confirm;

		// Have active ongoing transfers?
		if (transferStatus.length() > 0) {

		    confirm = Platform.confirm(
			Platform.localize(Messages.getString("main.exit.question.title")),
			Messages.getString("main.exit.question.text") + "\n" + transferStatus.toString(),
			status.length() > 0 ? status.toString() : null);

		} else {

		    confirm = Platform.askChoice(
			Platform.localize(Messages.getString("main.exit.question.title")),
			Messages.getString("main.exit.question.text"),
			status.length() > 0 ? status.toString() : null);

		}

		if (!confirm) {
		    return;
		}
	    }
	}

	// Save window boundaries
	if (x != -1 && y != -1) {

	    // Load current server settings
	    ServerInformation serverInformation = getCurrentServer();

	    // Example with a 1920x1080 screen, x=1800, y=-5, w=400, h=300. top is clamped to 1, and w
	    // shrinks to 1920-1800-1=119 so the right edge stays inside, which saves "1800 1 119 300".
	    // Only x or y exactly -1 means "nothing to save"; other negatives are clamped to 1.
	    int left = x;
	    int top = y;
	    int w = width;
	    int h = height;

	    // Make sure window isn't moved outside of screen
	    Toolkit kit = Toolkit.getDefaultToolkit();
	    Dimension screen = kit.getScreenSize();
	    if (left <= 0) {
		left = 1;
	    }
	    if (top <= 0) {
		top = 1;
	    }

	    // Don't save the bounds if the position is outside the screen
	    if (left <= screen.width && top <= screen.height) {

		// Only the size is reduced, never the position. A left edge beyond the screen width skips
		// saving altogether.
		if (left + w > screen.width) {
		    w = screen.width - left - 1;
		}
		if (top + h > screen.height) {
		    h = screen.height - top - 1;
		}

		serverInformation.setGuiPosition(left + " " + top + " " + w + " " + h);

	    }
	}

	shutdown();
    }

    /**
     * Terminates the application.
     */

    public final void exitApp() {

	if (closing) {
	    return;
	}

	shutdown();
    }

    /**
     * Displays the main window
     */

    @Override
    public final void showMainWindow() {
        app.runCallbacks();
    }

    /**
     * Builds an open connections summary.
     *
     * @param gwId gateway to summarize or -1 to display all
     * @param serverStatus summary message
     * @param transferStatus message describing active file transfers
     */

    private String buildOpenConnectionsSummary(int gwId, StringBuffer serverStatus, StringBuffer transferStatus) {

	String[] ports;
	StringBuffer pstr, gstr;

	// gwId -1 lists every connection but never matches connectingId, so the "connecting" line only
	// appears for a specific id.
	if (this.connectingId != -1 && gwId == this.connectingId) {
	    serverStatus.append(Messages.format("main.openconnections.connecting",
		stateKeeper.getServerName(gwId)));
	}

	// Generate connection status for specified server
	Enumeration elems = this.connections.elements();
	while (elems.hasMoreElements()) {

	    ServerTabPresenter svr = (ServerTabPresenter) elems.nextElement();
	    // -1 summarizes all tabs; any other value keeps only the tab with that server index.
	    if (gwId != -1 && gwId != svr.serverIndex) {
		continue;
	    }

	    ServerConfig pinfo;

	    pstr = new StringBuffer();
	    gstr = new StringBuffer();

	    LocalForwarding[] forwards = (pinfo = svr.stateKeeper.getConfig(svr.serverIndex)) != null ? pinfo.getForwardings() : new LocalForwarding[0];

	    int j;
	    for (j = 0; j < (forwards != null ? forwards.length : 0); j++) {

		ports = svr.stateKeeper.getPortForwardConnections(svr.serverIndex, forwards[j]);
		if (ports == null || ports.length <= 0) {
		    continue;
		}

		pstr.append("      " + forwards[j].getName() + " on local port " + forwards[j].lookupPort(svr.serverInfo) + "\n");

	    }

	    if (pstr.length() > 0) {
		gstr.append("   - IP access components with active sessions\n" + pstr);
	    }

	    // Look for active commands
	    int pid;
	    if ((ports = svr.stateKeeper.getCommandConnections(svr.serverIndex)) != null) {

		pstr = new StringBuffer("   - Active remote commands\n");
		for (j = 0; j < ports.length; j++) {

		    pstr.append("      " + ports[j] + "\n");

		}

		gstr.append(pstr.toString());
	    }

	    // Active X forwardings?
	    if ((pid = svr.stateKeeper.getX11ForwardConnections(svr.serverIndex)) > 0) {
		gstr.append("   - Number of connections to local X-server: " + pid + "\n");
	    }

	    // Active file transfers?
	    if ((pid = svr.stateKeeper.getFileTransfers(svr.serverIndex)) > 0) {

		String template = "main.openconnections.transfer";
		if (pid > 1) {
		    template = "main.openconnections.transfers";
		}

		gstr.append("   - Number of active file transfers: " + pid + "\n");
		transferStatus.append(Messages.format(template, new Integer(pid)));

	    }

	    // Generate status text
	    if (gstr.length() > 0) {

		serverStatus.append(Messages.format("main.openconnections.servers",
		    new Object[]{svr.serverInfo.host, gstr}));

	    }

	    if (gstr.length() > 0) {
		gstr.toString();
	    }
	}

	// View print jobs?
	int count;
	// Print jobs are counted with the same gwId filter, including -1.
	if ((count = this.printJobs.countJobs(gwId)) > 0) {
	    serverStatus.append(Messages.format("main.openconnections.printjobs",
		new Integer(count)));
	}

	// Returns null rather than an empty string. Callers here read the buffers instead.
	return (serverStatus.length() > 0) ? serverStatus.toString() : null;
    }

    /**
     * Shows the login dialog
     */

    @Override
    public final void setConnected(boolean flag) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	// Correct toolbar buttons
	mainWindow.setOpenEnabled(false, true);

	// Show existing dialog
	if (loginDialog != null) {
	    // The toolbar was already switched to the dialog state above, even though this path reuses
	    // the open dialog.
	    app.runCallbacks();
	    return;
	}

	// No new dialog if already connecting
	if (connectingId != -1) {
	    return;
	}

	// Show login dialog
	loginDialog = new ConnectionController(this.app, this, stateKeeper, lastHostName, flag, this.hideAfterConnect);
	refreshServerPanel();

    }

    /**
     * Closes the connection of the selected server
     */

    @Override
    public final void hideMainWindow() {

	// Retrieve current server
	Integer key = new Integer(selectedServerId);

	Integer id = (Integer) serverHandles.get(key);
	if (id != null) {
	    // Close connection
	    closeServer(id.intValue());
	}
    }

    /**
     * Callback for closing a connection tab
     */

    @Override
    public final void setSelectedTab(int id) {

	// Close connected server
	closeServer(id);
    }

    /**
     * Closes the connection with the given id, asking for confirmation if needed
     */

    public final void closeServer(int gwId) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	StringBuffer serverStatus = new StringBuffer();
	buildOpenConnectionsSummary(gwId, serverStatus, new StringBuffer());

	// Confirm close?
	if (!silent) {

	    String info;
	    ServerInformation serverInformation;
	    // Without open sessions to report, expert mode closes the connection without asking.
	    if (serverStatus.length() > 0 || !(serverInformation = stateKeeper.getServerInformation(gwId)).getBoolean("gui_expertmode")) {

		if ((info = stateKeeper.getRoleName(gwId)) != null) {
		    info = Messages.format("main.close.question.text2",
			new Object[]{stateKeeper.getServerName(gwId), info});
		} else {
		    info = Messages.format("main.close.question.text1",
			stateKeeper.getServerName(gwId));
		}

		if (!Platform.askChoice(
		    Platform.localize(Messages.getString("main.close.question.title")),
		    info, serverStatus.toString())) {
		    return;
		}

	    }
	}

	// Closing the connection still being set up only dismisses its role dialog per tab. The
	// connection itself is then aborted once through connectingId below.
	boolean currentConnection = activeConnection != -1 && gwId == activeConnection && connectingId != -1;

	// Iterate over connections
	Enumeration keys = this.connections.elements();
	ServerTabPresenter connection;
	Object o;
	while (keys.hasMoreElements()) {
	    o = keys.nextElement();
	    if (o != null) {
		connection = (ServerTabPresenter) o;
		if (gwId != connection.serverIndex) {
		    continue;
		}

		// If connecting, dispose floating dialog safely
		if (currentConnection) {
		    connection.dismissRoleDialog();
		} else {
		    // Close existing connection
		    this.stateKeeper.closeConnection(connection.serverIndex);
		}
	    }
	}

	if (currentConnection) {

	    // Abort implicitly
	    this.stateKeeper.closeConnection(this.connectingId);
	}

	// Correct toolbar buttons
	refreshConnectionStatus();
    }

    /**
     * Opens the settings dialog for the given server.
     */

    private void cancelService(int viewId) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	java.lang.Object obj;
	ServerTabPresenter connection;

	// Iterate over connections
	Enumeration keys = this.connections.elements();
	while (keys.hasMoreElements()) {
	    obj = keys.nextElement();
	    if (obj != null) {
		connection = (ServerTabPresenter) obj;
		if (viewId != connection.serverIndex) {
		    continue;
		}

		// Open server settings window
		connection.openSettingsDialog(true);

	    }
	}
    }

    /**
     * Suspends the connection of the selected server
     */

    @Override
    public final void minimizeWindow() {

	// Retrieve current server
	Integer key = new Integer(selectedServerId);
	Integer id = (Integer) serverHandles.get(key);
	if (id != null) {
	    // Suspend connection
	    suspendServer(id.intValue());
	}
    }

    /**
     * Suspends the connection with the given id
     */

    public final void suspendServer(int gwId) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	// Iterate over connections
	Enumeration keys = this.connections.elements();
	java.lang.Object o;
	ServerTabPresenter connection;
	while (keys.hasMoreElements()) {
	    o = keys.nextElement();
	    if (o != null) {
		connection = (ServerTabPresenter) o;
		if (gwId != connection.serverIndex) {
		    continue;
		}

		// Suspend existing connection
		this.stateKeeper.suspendConnection(gwId);
	    }
	}
    }

    /**
     * Resumes the connection of the selected server
     */

    @Override
    public final void restoreWindow() {

	// Retrieve current server
	Integer key = new Integer(selectedServerId);
	Integer id = (Integer) serverHandles.get(key);
	if (id != null) {
	    // Resume connection
	    resumeServer(id.intValue());
	}
    }

    /**
     * Resumes the connection with the given id
     */

    public final void resumeServer(int gwId) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	// Iterate over connections
	Enumeration keys = this.connections.elements();
	java.lang.Object o;
	ServerTabPresenter connection;
	while (keys.hasMoreElements()) {
	    o = keys.nextElement();
	    if (o != null) {
		connection = (ServerTabPresenter) o;
		if (gwId != connection.serverIndex) {
		    continue;
		}

		// Resume existing connection
		this.stateKeeper.resumeConnection(gwId);
	    }
	}
    }

    /**
     * Changes the password for the selected server.
     */

    @Override
    public final void focusWindow() {

	// Retrieve current server
	Integer key = new Integer(selectedServerId);

	Integer id = (Integer) serverHandles.get(key);
	if (id != null) {
	    changePasswordFor(id.intValue());
	}
    }

    /**
     * Changes the password for the connection with the given id.
     */

    private void changePasswordFor(int viewId) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	java.lang.Object obj;
	ServerTabPresenter connection;

	// Iterate over connections
	Enumeration keys = this.connections.elements();
	while (keys.hasMoreElements()) {
	    obj = keys.nextElement();
	    if (obj != null) {
		connection = (ServerTabPresenter) obj;
		if (viewId != connection.serverIndex) {
		    continue;
		}

		this.stateKeeper.changePassword(viewId);

	    }
	}
    }

    /**
     * Connects to the named server using its configured authentication method
     */

    @Override
    public final void setStatus(String server, boolean createSession) {

	ServerInformation serverInformation = stateKeeper.findServer(server);
	String ssh = serverInformation.getProperty("ag_authmethod");

	// ag_authmethod
	AuthMethod method = AuthMethod.create(ssh, stateKeeper, serverInformation);
	// An unrecognized ag_authmethod falls back to the first of the server's default methods. The
	// error is shown only when none exist.
	if (method == null) {
	    // start with default
	    AuthMethod[] authMethods = serverInformation.createAuthMethods(stateKeeper);
	    if (authMethods != null && authMethods.length > 0) {
		// use first supported method from default selection
		method = authMethods[0];
	    }
	}
	if (method == null) {
	    Platform.showInfo(
		Platform.localize(Messages.getString("main.model.error.title")),
		Messages.format("main.model.error6", server), true);
	} else {
	    connectServer(server, method, createSession);
	}
    }

    /**
     * Connects to a server using the specified method
     */

    private void connectServer(String server, AuthMethod method, boolean createSession) {

	// Prepare UI for connecting
	mainWindow.setOpenEnabled(false, false);
	mainWindow.showConnecting();

	// Ignore request if closing
	if (closing) {
	    return;
	}

	ServerInformation serverInformation = stateKeeper.findServer(server);
	// For an unknown server: if a connection is in progress nothing more happens, and an open
	// dialog is only raised. Otherwise it becomes the default and a new dialog starts connecting
	// to it.
	if (serverInformation == null) {
	    Platform.showInfo(
		Platform.localize(Messages.getString("main.model.error.title")),
		Messages.format("main.model.error1", server), true);
	    mainWindow.setOpenEnabled(true, false);

	    // Show existing dialog
            if (connectingId != -1) {
		return;
	    } else if (loginDialog != null) {
                app.runCallbacks();
		return;
	    }

	    // Set default server
            stateKeeper.setDefaultServerName(server);

	    // Show login dialog
	    loginDialog = new ConnectionController(this.app, this, stateKeeper, lastHostName, createSession, hideAfterConnect);
	    loginDialog.connect(server);
	    refreshServerPanel();

	    return;
	}

	// The central SecurID server's steps go to the SecurID dialogs, a fresh set for each connect
	// (its steps start anew), whether it comes from the command line, the server list or a login
	// dialog, including one made for another server.
	if (serverInformation.getBoolean("ca_securid")) {
	    app.setVisible(true);
	    app.createMainPanel(this, null);
	}

        // On failure both ids are reset and the connect action is enabled again.
        try {

	    // Connect
	    this.connectingId = stateKeeper.openConnection(serverInformation, method, createSession);
	    this.activeConnection = this.connectingId;
	    refreshConnectionStatus();

	} catch (Exception ecck) {
	    System.err.println("Bad con: " + ecck.getMessage());
	    ecck.printStackTrace();

	    this.connectingId = -1;
	    this.activeConnection = -1;
	    mainWindow.setOpenEnabled(true, false);
	}
    }

    /**
     * Callback for the pfw_enable setting
     */

    @Override
    public final void setToolbarVisible(boolean flag) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	mainWindow.setSecured(flag);

	// Remember setting
	ServerInformation server = getCurrentServer();
	server.setBoolean("pfw_enable", flag);

    }

    /**
     * Callback for saving window bounds
     */

    @Override
    public final void setWindowSize(int width, int height, int x, int y) {

	setWindowBounds(width, height, x, y);
    }

    /**
     * Callback for setting hosts file entry
     */

    @Override
    public final void setAlwaysOnTop(boolean flag) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	mainWindow.setOnline(flag);
	this.stateKeeper.setWriteToHostsFile(flag);
    }

    /**
     * Opens debug output to stderr, a debug file or the debug console
     */

    @Override
    public final void refreshView() {

	// Disable debug menu item
	mainWindow.setDebugEnabled(false);

	// Ignore request if closing
	if (closing) {
	    return;
	}

	// Output is set up only when no debug console is attached. Stderr and file modes need no
	// console, and any other case opens one.
	if (this.debugSink == null) {
	    if (debugToStderr) {

                    if (!this.debugInitialized) {
                        this.debugInitialized = true;
                        // The level comes from agc.debug.level (default "6") and is applied once.
                        // A non-numeric value throws NumberFormatException here.
                        this.setStatusCode(Integer.parseInt(debugLevel));
                    }

		this.stateKeeper.setDebugMode(true);

	    } else if (!debugFile.equals("")) {

		// Save debug level
		if (!this.debugInitialized) {
		    this.debugInitialized = true;
		    this.setStatusCode(Integer.parseInt(debugLevel));
		}

		// Create debug writer
		try {

		    // FileWriter with a plain path truncates an existing file. If it cannot be opened,
		    // debug mode stays off and streams are not redirected.
		    this.debugWriter = new BufferedWriter(new FileWriter(debugFile));

		} catch (IOException ex) {

		    System.err.println("Failed to open debug file: " + debugFile);
		    ex.printStackTrace();

		    return;
		}

		this.stateKeeper.setDebugMode(true);
		this.redirectStreams();

	    } else {

		EventQueue.invokeLater(new MainFrameStarter(this, this));
	    }
	}
    }

    /**
     * Routes stdout and stderr to the client console
     */

    final void redirectStreams() {

	// Call at most once per restoreStreams. A second call would save the redirected streams as the
	// originals. stdout and stderr share one stream.
	this.savedOut = System.out;
	this.savedErr = System.err;

	PrintStream out = new PrintStream(new LogOutputStream(this, new ByteArrayOutputStream()));
	System.setOut(out);
	System.setErr(out);

    }

    /**
     * Restores the standard streams when debug output is closed
     */

    @Override
    public final void restoreStreams(Object source) {

	// Restore original streams
	System.setOut(this.savedOut);
	System.setErr(this.savedErr);

	// Restore menu items
	mainWindow.setDebugEnabled(true);

	this.debugSink = null;

	stateKeeper.setDebugMode(false);

    }

    /**
     * Callback for the access details setting
     */

    @Override
    public final void setMenuEnabled(boolean enabled) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	// Set value
	ServerInformation server = getCurrentServer();
	server.setBoolean("gui_accessdetails", enabled);
	// Recomputed across all servers, since the flag shown is the OR of all of them.
	mainWindow.setAccessTabVisible(anyAccessDetails());
    }

    /**
     * Callback for hiding inactive services
     */

    @Override
    public final void setLogVisible(boolean enabled) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	mainWindow.setHidden(enabled);

	// Update server
	ServerInformation server = getCurrentServer();
	server.setBoolean("gui_hiddenservices", enabled);

	if (this.x11Forwarder.hasPanel()) {
	    this.x11Forwarder.setPanelActive(enabled);
	}

	// Applied to the X panel and to every open tab, not just the selected one.
	if (this.connections.size() > 0) {

	    java.lang.Object obj;
	    ServerTabPresenter connection;

	    // Iterate over connection windows and update
	    Enumeration keys1 = this.connections.elements();
	    while (keys1.hasMoreElements()) {
		obj = keys1.nextElement();
		if (obj != null) {
		    connection = (ServerTabPresenter) obj;

		    // Show/Hide service windows
		    connection.setServicesShown(enabled);

		}
	    }
	}
    }

    /**
     * Callback for hiding unavailable services
     */

    @Override
    public final void setTrayIconVisible(boolean enabled) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	mainWindow.setDisabled(enabled);

	// Update server
	ServerInformation server = getCurrentServer();
	server.setBoolean("gui_unavailservices", enabled);

	if (this.x11Forwarder.hasPanel()) {
	    this.x11Forwarder.setPanelVisible(enabled);
	}

	if (this.connections.size() > 0) {

	    java.lang.Object connection;
	    ServerTabPresenter gw;

	    // Iterate over connection windows and update
	    Enumeration keys = this.connections.elements();
	    while (keys.hasMoreElements()) {

		connection = keys.nextElement();

		if (connection != null) {

		    gw = (ServerTabPresenter) connection;

		    // Show/Hide service windows
		    gw.setServicesHidden(enabled);
		}
	    }
	}
    }

    /**
     * Callback for reusing the password for shares
     */

    @Override
    public final void setDebugMode(boolean enabled) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	mainWindow.setReady(enabled);

	// Update server
	ServerInformation server = getCurrentServer();
	server.setBoolean("ag_reusepassforshares", enabled);
    }

    /**
     * Callback for RDP disk redirection
     */

    @Override
    public final void setBusy(boolean enabled) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	mainWindow.setAdvancedOption(enabled);

	// Update server
	ServerInformation server = getCurrentServer();
	server.setBoolean("rdp_redirect_disks", enabled);
    }

    /**
     * Callback for RDP sound redirection
     */

    @Override
    public final void setMessage(String message) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	mainWindow.setMode(message);

	// Update server
	ServerInformation server = getCurrentServer();
	server.setProperty("rdp_redirect_sound", message);
    }

    /**
     * Callback for RDP printer redirection
     */

    @Override
    public final void setFullScreen(boolean enabled) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	mainWindow.setAlternateOption(enabled);

	// Update server
	ServerInformation server = getCurrentServer();
	server.setBoolean("rdp_redirect_printers", enabled);
    }

    /**
     * Callback for the RDP experience setting
     */

    @Override
    public final void setIconIndex(int iconIndex) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	mainWindow.setRetryCount(iconIndex);

	// Update server
	ServerInformation server = getCurrentServer();
	server.setInt("rdp_experience", iconIndex);
    }

    /**
     * Callback for changing the service view
     */

    @Override
    public final void setProgress(int index) {

	java.lang.Object obj;
	ServerTabPresenter connection;

	// Iterate over connection windows and update
	Enumeration keys1 = this.connections.elements();
	while (keys1.hasMoreElements()) {
	    obj = keys1.nextElement();

	    if (obj != null) {
		connection = (ServerTabPresenter) obj;

		connection.menuView.removeItem(index);

	    }
	}

	// Update server
	ServerInformation server = getCurrentServer();
	// Index 2 stores "tree" and anything else "icon", mirroring initMainWindow, which maps "tree"
	// to 2 and everything else to 1.
	server.setProperty("gui_serviceview", (index == 2) ? "tree" : "icon");
    }

    /**
     * Callback for hiding after connect
     */

    @Override
    public final void setSearchEnabled(boolean enabled) {

	// Update server
	ServerInformation server = getCurrentServer();
	server.setBoolean("gui_hideafterconnect", enabled);
	mainWindow.setPaused(enabled);
    }

    /**
     * Callback for hiding main window
     */

    @Override
    public final void setShowAbout(boolean enabled) {

	// Update server
	ServerInformation server = getCurrentServer();
	server.setBoolean("gui_hidemainwindow", enabled);
	mainWindow.setDirty(enabled);
    }

    /**
     * Callback for changing the look and feel
     */

    @Override
    public final void setTitle(String lookandfeel) {

	// Update server
	ServerInformation server = getCurrentServer();
	server.setProperty("gui_lookandfeel", lookandfeel);

	app.setLookAndFeel(lookandfeel);
    }

    /**
     * Callback for setting debug level
     */

    @Override
    public final void setStatusCode(int level) {

	// Update server
	ServerInformation server = getCurrentServer();
	server.setInt("ag_debuglevel", level);
	mainWindow.setOpacity(level);
    }

    /**
     * Starts a background worker for the given value
     */

    @Override
    public final void setTooltip(String logfile) {

	new HelpUrlWorker(this, logfile).execute();
    }

    /**
     * Callback for showing server key fingerprints
     */

    @Override
    public final void setLocked(boolean enabled) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	// Compose list of hosts and fingerprints
	String serverKeys;
        if (connectionIds.size() == 0) {
	    serverKeys = "";
	} else {

	    // With no connections an empty string is shown rather than the header alone.
	    StringWriter buf = new StringWriter();
	    PrintWriter out = new PrintWriter(buf);
	    out.print(Messages.getString("main.serverkey.fingerprint.text"));

	    Vector hosts = new Vector<>();

	    // Fetch connection information
	    Enumeration ids = this.connectionIds.keys();
	    while (ids.hasMoreElements()) {

		// Retrieve connected gateway information
		Integer gwid = (Integer) ids.nextElement();
		int gw = gwid;
		String fp = stateKeeper.getServerKeyFingerPrint(gw);

		String host = stateKeeper.getSelectedHost(gw);
                String portStr = Integer.toString(stateKeeper.getSelectedPort(gw));

		// Ignore redundant entries
		if (!hosts.contains(host)) {

		    // One line per host: a host reached on several ports appears once. Which port is shown
		    // depends on Hashtable enumeration order.
		    out.print(Messages.format("main.serverkey.fingerprint",
			new Object[]{host, portStr, fp}));
		    hosts.add(host);

		}

	    }

	    serverKeys = buf.toString();
	}

	FileUtils.showServerKeys(true, serverKeys);

    }

    /**
     * Applies menu settings from the active server
     */

    final void applyMenuSettings() {

	// Load server information
	ServerInformation server = getCurrentServer();

	applyServerSettings(server);

	mainWindow.setFavoriteHidden(server.getBoolean("gui_hidechangepassword"));
	mainWindow.setAboutHidden(server.getBoolean("gui_hidemenuhelpabout") || server.getBoolean("gui_hideabout"));
	mainWindow.setContentsHidden(server.getBoolean("gui_hidemenuhelpcontents"));
	mainWindow.setOpenHidden(server.getBoolean("gui_hidemenuopen"));
	mainWindow.setSaveHidden(server.getBoolean("gui_hidemenuresume"));
	mainWindow.setReconnectHidden(server.getBoolean("gui_hidemenususpend"));
	mainWindow.setCloseHidden(server.getBoolean("gui_hidemenuclose"));
	mainWindow.setRecentHidden(server.getBoolean("gui_hidemenurecently"));
	mainWindow.setPreferencesHidden(server.getBoolean("gui_hidemenupreferences"));
	mainWindow.setExitHidden(server.getBoolean("gui_hidemenuexit") || server.getBoolean("gui_hideexit"));

	mainWindow.buildMenuBar();
    }

    /**
     * Updates hidden and locked flags for selected server
     *
     * @param serverId state keeper server id
     */

    void updateServerFlags(Integer serverId) {

	if (serverId != null) {

	    boolean hidden = hiddenIds.contains(serverId);
	    boolean locked = lockedIds.contains(serverId);

	    mainWindow.setReconnectEnabled(hidden);
	    mainWindow.setSaveEnabled(locked);

	}
    }

    /**
     * Updates the following server flags:
     *  + canChangePassword
     *
     * @param serverId selected server id
     */

    private void updateServerPermissions(Integer serverId) {

	if (serverId != null) {

	    int sid = serverId;
	    ServerInformation server = stateKeeper.getServerInformation(sid);
	    if (server == null) {
		return;
            }

	    // Both the server setting and the state keeper must allow it. A refusal also hides the
	    // menu item, and nothing here shows it again.
	    if (!server.getBoolean("gui_changepassword")) {

		// --- Disable menuitem ---
		mainWindow.setFavoriteEnabled(false);
		return;
            }

	    boolean enabled = stateKeeper.canChangePassword(sid);

	    // Disable menuitems if not permitted
	    mainWindow.setFavoriteEnabled(enabled);

	    if (!enabled) {

		// --- Hide menuitem ---
		mainWindow.setFavoriteHidden(true);
	    }
	}
    }

    /**
     * Callback for selecting a service in the view
     */

    @Override
    public final void setDisplayMode(int selection) {

	// Ignore request if closing
	if (closing) {
	    return;
	}

	// Disable menu items while updating
	mainWindow.setCloseEnabled(false);
	mainWindow.setReconnectEnabled(false);
	mainWindow.setSaveEnabled(false);
	mainWindow.setFavoriteEnabled(false);

	// X-server selection
	if (selection == this.x11ForwardMode) {

	    // A selection equal to x11ForwardMode (1) is always taken as the X-server entry, before
	    // any tab lookup.
	    mainWindow.selectTabById(this.x11ForwardMode);

	    // Remember current selection
	    selectedServerId = selection;
	    return;
	}

	Integer id = new Integer(selection);

	// Menu actions were disabled above, so a selection without a tab leaves them disabled.
	ServerTabPresenter tab = (ServerTabPresenter) connections.get(id);
	if (tab != null) {

            Integer serverId = (Integer) serverHandles.get(id);

	    // Update extra menu flags
	    updateServerFlags(serverId);
	    updateServerPermissions(serverId);

	    mainWindow.setCloseEnabled(true);

	    // Remember current selection
	    selectedServerId = selection;

	    // Update tree view
	    mainWindow.selectTabById(selection);

	    serverId.intValue();
	    this.applyMenuSettings();

	    // Report pending commands?
	    if (tab.serverIndex == connectingId && pendingCommands > 0) {
                logStatus(Messages.format(
		    "connection.status.start.service",
		    new Object[]{tab.serverInfo.host,
		    new Integer(pendingCommands)}));
            }
	}
    }

    @Override
    public final void setFooterText(String command) {

	// Unrecognized commands are ignored. Every action works on the server behind selectedServerId.
	if (command.equals(ServerTabPresenter.RESUME_LABEL)) {
	    restoreWindow();
            return;
	} else if (command.equals(ServerTabPresenter.SUSPEND_LABEL)) {
	    minimizeWindow();
            return;
	} else if (command.equals(ServerTabPresenter.CHANGE_PASSWORD_LABEL)) {
	    focusWindow();
            return;
	} else if (command.equals(ServerTabPresenter.CLOSE_LABEL)) {
	    hideMainWindow();
            return;
	} else if (command.equals(ServerTabPresenter.INFO_LABEL)) {

            // Retrieve current server
            Integer key = new Integer(this.selectedServerId);
            Integer id = (Integer) serverHandles.get(key);
            if (id != null) {
		cancelService(id.intValue());
            }

	}

    }

    @Override
    public final void setLabel(String label) {

	// Compared against the localized tray texts, so the labels must come from the same Messages
	// lookup.
	if (trayExitText.equals(label)) {
	    mainWindow.saveBounds();
	    return;
	}
	if (trayShowText.equals(label)) {
	    mainWindow.bringToFront();
	}
    }

    @Override
    public final void closeWindow() {

	// Toggle main window visibility
	mainWindow.bringToFront();
    }

    /**
     * Status listener callback
     */

    @Override
    public final void onDisconnect() {

	EventQueue.invokeLater(new SelectionRestorer(this));
    }

    /**
     * Status listener callback
     */

    @Override
    public final void onStatus(int serverId) {

	// Make sure these operations are executed on the event thread
	EventQueue.invokeLater(new ServerConnectedUpdater(this, serverId));
    }

    /**
     * Callback with the roles of a server.
     */

    @Override
    public final void onBatch(int serverId, RoleInfo[] roles) {

	EventQueue.invokeLater(new RoleLoader(this, roles, serverId));
    }

    @Override
    public final void onNotice(String message) {

	EventQueue.invokeLater(new StatusMessagePoster(this, message));
    }

    /**
     * Helper method to wake the client wait thread
     */

    private void wakeWaiter() {

	// State 4 is written by shutdown and must stay final, so an error arriving during shutdown
	// never overwrites it. Any other state becomes 2 and releases waitForResult.
	synchronized (lock) {

	    // Save state and wake client if pending
	    if (exitState != 4) {

		exitState = 2;
		lastResult = -1;

		lock.notify();
	    }
	}
    }

    /**
     * Error listener callback
     */

    @Override
    public final void onEvent(int connectionId, String msg, String server, String type) {

	// Wake waiting client thread
	if (silent) {
	    wakeWaiter();
	}


	// Show error dialog
	EventQueue.invokeLater(new ConnectionErrorTask(this, connectionId, msg, server, type));
    }

    /**
     * Error listener callback
     */

    @Override
    public final void onMessage(int connectionId, String msg) {

	// Wake waiting client thread, unless the login dialog opens again for it
	if (silent && !reconnectPending) {
	    wakeWaiter();
	}


	// Show error dialog
	EventQueue.invokeLater(new ConnectionTerminatedTask(this, connectionId, msg));
    }

    @Override
    public final void onCode(int serverId, int code) {

	EventQueue.invokeLater(new RoamingStateTask(this, serverId, code));
    }

    /**
     * Debug listener callback
     */

    @Override
    public final void onDebugEvent(int connectionId, String msg) {

	EventQueue.invokeLater(new DelayedStartTask(this, connectionId, msg));
    }

    /**
     * Warning callback
     *
     * @param connectionId client identifier
     * @param msg warning message
     */

    @Override
    public final void onWarning(int connectionId, String msg) {

	EventQueue.invokeLater(new ComponentUpdateTask(this, connectionId, msg));
    }

    /**
     * Clearing both ids here ends the "connecting" state for refreshConnectionStatus and
     * closeServer.
     */
    final void onConnected(int serverId) {

	ServerInformation serverInformation = stateKeeper.getServerInformation(serverId);

	// Connection is no longer in progress
	this.connectingId = -1;
	this.activeConnection = -1;

	// Mark connection as done and update menuItems
	mainWindow.setOpenEnabled(true, false);

	if (serverInformation != null) {
	    logStatus(Messages.format("connection.status.connected.to",
		serverInformation.host));
	} else {
	    logStatus(Messages.getString("connection.status.connected"));
	}
	refreshConnectionStatus();
	if (serverInformation != null) {
	    applyServerSettings(serverInformation);
	}

	// Close login dialog after a delay
	if (hideAfterConnect && loginDialog != null) {
	    // Single-shot 2000 ms timer. loginDialog is cleared right away, so any later login request
	    // opens a fresh dialog.
	    Timer t = new Timer(2000, new HostMenuListener(this));
	    t.setRepeats(false);
	    t.start();
        }
	// One-shot: hideAfterConnect is reset after each successful connect.
	hideAfterConnect = false;
	loginDialog = null;
    }

    @Override
    public final void onDetailedEvent(int connectionId, String msg, String server, String type, String text) {

	EventQueue.invokeLater(new ServiceMessageTask(this, connectionId, msg, server, type, null));
    }

    @Override
    public final void onLogEvent(int connectionId, String msg, String server, String type) {

	requestReconnect(this, true);
	EventQueue.invokeLater(new ServerReconnectTask(this, connectionId, msg, server, type));
    }

    @Override
    public final void onAlert(int connectionId, String msg, String server, String type) {

	EventQueue.invokeLater(new ServerFailTask(this, connectionId, msg, server, type));
    }

    @Override
    public final void onPair(String message, String details) {

	if (message != null) {

	    EventQueue.invokeLater(new ErrorDialogTask(this, message, details));
	}
    }

    /**
     * Error callback
     *
     * @param connectionId client identifier
     * @param msg error message
     */

    @Override
    public final void onError(int connectionId, String msg) {

	EventQueue.invokeLater(new ConnectTimerTask(this, connectionId, msg));
    }

    /**
     * Info callback
     *
     * @param connectionId client identifier
     * @param msg message
     */

    @Override
    public final void onInfo(int connectionId, String msg) {

	EventQueue.invokeLater(new ComponentRemoveTask(this, connectionId, msg));
    }

    /**
     * Passes data to the tab of the given connection.
     */

    @Override
    public final void onObject(int serverId, String code, DataBuffer image) {

	// Runs on the calling thread, not the event thread. Data for an unknown connection is dropped.
	ServerTabPresenter gw = getConnection(serverId);
	if (gw != null) {

	    gw.onIconLoaded(code, image);
	}
    }

    @Override
    public final void onValue(int connectionId, String msg, int group) {

	EventQueue.invokeLater(new QueryUpdateTask(this, connectionId, msg, group));
    }

    @Override
    public final void onTriple(int connectionId, String protocol, String host) {

	EventQueue.invokeLater(new QueryRefreshTask(this, connectionId, protocol, host));
    }

    /**
     * Writes a debug message to stderr, the debug file or the debug console
     *
     * @param message text message
     */

    @Override
    public final void onText(String message) {

	if (this.debugSink != null || debugToStderr || !debugFile.equals("")) {

	    // Clean up message: drop CR, turn LF into CRLF
	    StringBuilder buf = new StringBuilder(message.length() << 1);
	    char ch;

	    // The message is trimmed first, so a message of only whitespace or line breaks ends up
	    // empty and is skipped below. The buffer is sized at twice the length because a message
	    // made only of LFs doubles, each becoming CR LF.
	    for (char c : message.trim().toCharArray()) {
		switch (ch = c) {
		    case '\r':
			continue;
		    // Falls through to default on purpose: '\n' appends '\r' and then itself. For example
		    // "a\r\nb" and "a\nb" both become "a\r\nb", because CRs are dropped first.
		    case '\n':
			buf.append('\r');
		    default:
			buf.append(ch);
		}
	    }

	    // Skip empty messages
	    if (buf.length() == 0) {
		return;
	    }

	    // Write message to debug sink
	    String finalMessage = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + ": " + buf + "\r\n";
	    // Destinations are exclusive: stderr wins over the debug file, which wins over the
	    // console.
	    if (debugToStderr) {

		// Print message
		System.err.print(finalMessage);

	    } else if (!debugFile.equals("")) {

		// Debug file not opened
		if (this.debugWriter == null) {
		    return;
		}

		// Write to file
		try {
		    this.debugWriter.write(finalMessage);
		    this.debugWriter.flush();
		} catch (IOException ex) {
		    return;
		}

	    } else {

		// Make sure text is written on the event thread
                Runnable obj = new WriteTask(this, finalMessage);
		if (EventQueue.isDispatchThread()) {
		    obj.run();
		} else {
                    EventQueue.invokeLater(obj);
		}

	    }
	}
    }

    @Override
    public final void onFailure(int connectionId, String msg) {

	EventQueue.invokeLater(new ConnectionStatusTask(this, connectionId, msg));
    }

    @Override
    public final void onRecord(int connectionId, int event, int value, int flags, int offset, String msg) {

	EventQueue.invokeLater(new ServerUpdateTask(this, connectionId, event, value, flags, offset, msg));
    }

    @Override
    public final void onReady() {

	onText("-- MainWinModel.handleQuery() not implemented yet!");
    }

    /**
     * Called to retrieve authentication information from user.
     *
     * @param connectionId id of active connection
     * @param message authentication message
     * @param host host
     * @param user username
     * @param labels array of labels for each data field
     * @param isHidden array describing which fields should be hidden
     */

    @Override
    public final void onPrompt(int connectionId, String message, String host, String user, String[] labels, boolean[] isHidden) {

	EventQueue.invokeLater(new MultiQueryTask(this, host, user, labels, isHidden, connectionId, message));
    }

    /**
     * Called when an internal error occurred
     *
     * @param connectionId id of active connection
     * @param message internal error message
     */

    @Override
    public final void onState(int connectionId, String message) {

	// Logged through onFailure first, then shown in a dialog.
	onFailure(connectionId, "Internal error> " + message);
	EventQueue.invokeLater(new InternalErrorTask(this, message));
    }

    /**
     * Called with a fatal error or a plain message
     *
     * @param connectionId id of active connection
     * @param fatal true if message is a fatal error
     * @param message message text
     */

    @Override
    public final void onFlag(int connectionId, boolean fatal, String message) {

	if (fatal) {

	    onFailure(connectionId, "Fatal error> " + message);
	    EventQueue.invokeLater(new FatalErrorTask2(this, message));

	} else {

	    onFailure(connectionId, "Message> " + message);
	    EventQueue.invokeLater(new MessageTask(this, message));

	}
    }

    /**
     * Called when an unhandled exception is thrown.
     */

    @Override
    public final void onException(Throwable error) {

	EventQueue.invokeLater(new FatalExitTask(this, error));
    }

    /**
     * Print job callback
     *
     * @param connectionId id of active connection
     * @param jobId job id
     * @param printerId printer id
     */

    @Override
    public final void onCounts(int connectionId, int jobId, int printerId) {

	// Remove print job from queue
	this.printJobs.enqueue(connectionId, jobId, printerId);
	this.stateKeeper.removePrintJob(connectionId, jobId, printerId);
	EventQueue.invokeLater(new DecrementTask(this));

    }

    /**
     * Print job error callback
     *
     * @param connectionId id of active connection
     * @param jobId job id
     * @param printerId printer id
     * @param message error message
     */

    @Override
    public final void onDetailCounts(int connectionId, int jobId, int printerId, String message) {

	// Remove print job from queue
	this.printJobs.enqueue(connectionId, jobId, printerId);
	this.stateKeeper.removePrintJob(connectionId, jobId, printerId);
	EventQueue.invokeLater(new PrintErrorTask(this, message, connectionId, jobId, printerId));
    }

    /**
     * Print job callback
     *
     * @param connectionId id of active connection
     * @param jobId job id
     * @param printerId printer id
     */

    @Override
    public final void onTimes(int connectionId, int jobId, int printerId) {

	this.printJobs.enqueue(connectionId, jobId, printerId);

	EventQueue.invokeLater(new PrintJobRemovalTask(this, connectionId, jobId, printerId));
    }

    @Override
    public final void onName(String absPath) {

	if (absPath != null) {

	    EventQueue.invokeLater(new StopFailedTask(this, absPath));
	}
    }

    @Override
    public final void onRange(int code, int fd, int size) {

	EventQueue.invokeLater(new JobDoneTask(this, code, fd, size));
    }

    @Override
    public final void onSpan(int error, int code, int size) {

	EventQueue.invokeLater(new JobFailedTask(this, error, code, size));
    }

    /**
     * Passes a put file result to the file transfer result handler.
     */

    @Override
    public final void onAttribute(String absPath, Object result) {

	// result must be a FileXferResult; null results are ignored.
	if (result != null) {
	    FileXferResult attempt = (FileXferResult) result;
	    attempt.putFileResult(absPath);
	}
    }

    /**
     * Passes a get file result to the file transfer result handler.
     */

    @Override
    public final void onValueSet(String absPath, Object result) {

	if (result != null) {
	    FileXferResult attempt = (FileXferResult) result;
	    attempt.getFileResult(absPath);
	}
    }

    /**
     * Passes a listing result to the file transfer result handler.
     */

    @Override
    public final void onLabel(String absPath, Object result) {

	if (result != null) {
	    FileXferResult attempt = (FileXferResult) result;
	    attempt.listResult(absPath);
	}
    }

    /**
     * Passes a make directory result to the file transfer result handler.
     */

    @Override
    public final void onTag(String absPath, Object result) {

	if (result != null) {
	    FileXferResult attempt = (FileXferResult) result;
	    attempt.makeDirResult(absPath);
	}
    }

    /**
     * Passes a remove file result to the file transfer result handler.
     */

    @Override
    public final void onNote(String absPath, Object result) {

	if (result != null) {
	    FileXferResult attempt = (FileXferResult) result;
	    attempt.removeFileResult(absPath);
	}
    }

    @Override
    public final void onIndex(int serverId) {

	EventQueue.invokeLater(new MarkReadyTask(this, serverId));
    }

    @Override
    public final void onKey(String serverKey) {

	EventQueue.invokeLater(new FirewallErrorTask(this, serverKey));
    }

    @Override
    public final void onClose() {

	EventQueue.invokeLater(new ShowWindowTask(this));
    }

    @Override
    public final void onHint(String host) {
        EventQueue.invokeLater(new HostChangeTask(this, host));
    }

    /**
     * Shows the splash window and closes it after the configured delay.
     */

    static void showSplash(MainWindowController controller, ClientConfig config) {

	String splashImage = config.getProperty("gui_usesplash");
	if (Platform.isLaunchedByWebStart()) {
	    String codeBase;
	    // Relative image names are resolved against the code base
	    if (splashImage != null && splashImage.indexOf(':') == -1 && (codeBase = Platform.getCodeBase()) != null) {
		// Only names without ':' count as relative and get the code base prepended. Without a code
		// base, "splash.png" is used only when unset and present as a resource.
		splashImage = codeBase + splashImage;
	    }
	} else if (splashImage == null && ClientUtils.resourceExists("splash.png")) {
	    splashImage = "/splash.png";
	}

	int delay;
	// gui_splashdelay is in seconds, and zero or less means 4000 ms.
	if (config.getInt("gui_splashdelay") > 0) {
	    delay = config.getInt("gui_splashdelay") * 1000;
	} else {
	    delay = 4000;
	}

	controller.splash = controller.app.createTextEntry(splashImage);
	if (controller.splash != null) {
	    controller.splash.confirm();
	    controller.splash.cancel();
	    // Closes 2 s after the delay. For example a delay of 3 gives 5000 ms, and the default
	    // gives 6000 ms.
	    Timer timer = new Timer(delay + 2000, new SplashCloser(controller));
	    timer.setRepeats(false);
	    timer.start();
	}
    }

    /**
     * Initializes the main window from the given server settings.
     */

    static void initMainWindow(MainWindowController controller, ServerInformation server) {

	// Report ports that are already in use
	if (server.getList("ag_startupportcheck") != null) {
	    String[] openPorts;
	    // Open ports are listed comma-joined, e.g. "80,443".
	    if ((openPorts = controller.checkOpenPorts(server.getList("ag_startupportcheck"))) != null) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < openPorts.length; i++) {
		    if (i != 0) {
			buffer.append(",");
		    }
		    buffer.append(openPorts[i]);
		}
		String details = Messages.format("main.portcheck.details", buffer.toString());
		Platform.showWarning(Messages.getString("main.portcheck.wintitle"), Messages.getString("main.portcheck.text"),
		    details.length() == 0 ? null : details, true);
	    }
	}

	controller.logStatus(Messages.getString("connection.status.loading.conf"));

	if (server.getBoolean("gui_minimizetosystemtray")) {
	    TrayController trayIcon = controller.app.getTrayIcon(controller);
	    controller.mainWindow.setListener(trayIcon);
	}
	controller.mainWindow.setMenuItems(new String[]{trayShowText, null, trayExitText});

	// Held because the splash field is also cleared elsewhere. A delay of exactly -1 closes the
	// splash as soon as the window is set up.
	synchronized (controller.splashLock) {
	    if (controller.splash != null) {
		if (server.getInt("gui_splashdelay") == -1) {
		    controller.splash.reset();
		    controller.splash = null;
		}
	    }
	}

	ClientConfig config = server;
	if (config == null) {
	    config = controller.getCurrentServer();
	}
	boolean hideMainWindow;
	// Off Windows this is always false, and it feeds hideAfterConnect rather than the window
	// itself.
	if (config != null && Platform.isWindows()) {
	    hideMainWindow = config.getBoolean("gui_hidemainwindow");
	} else {
	    hideMainWindow = false;
	}
	controller.hideAfterConnect = hideMainWindow;

	ClientEventListener view = controller.mainWindow;
	Platform.prepareWindow();
	int left = server.getGuiPosition()[0];
	int top = server.getGuiPosition()[1];
	int width = server.getGuiPosition()[2];
	int height = server.getGuiPosition()[3];
	view.placeWindow(left, top, width, height, server.getProperty("gui_helpurl") != null, controller.hideAfterConnect);

	controller.applyMenuSettings();
	controller.mainWindow.setRecentServers(controller.stateKeeper.getServerNames(10));
	controller.mainWindow.enableMenuItems();
	controller.mainWindow.setMessage(Platform.isWindows(), Platform.isWindows() ? null : Messages.getString("generic.windows_only"));
	controller.mainWindow.setWarning(Platform.isWindows(), Platform.isWindows() ? Messages.getString("main.prefs.tip.reuse_password") : Messages.getString("generic.windows_only"));
	controller.mainWindow.setLogsVisible(Platform.isWindows());
	controller.refreshConnectionStatus();

	// gui_serviceview must be set. Any case of "tree" selects view 2, anything else view 1.
	controller.mainWindow.setServerIndex(server.getProperty("gui_serviceview").toLowerCase().equals("tree") ? 2 : 1);
    }

    /**
     * Opens debug output if configured.
     */

    static void openDebugIfConfigured(MainWindowController controller, ServerInformation server) {

	// Debug output opens when the server setting asks for it or either system property is set.
	if (server.getBoolean("gui_opendebug") || debugToStderr || !debugFile.equals("")) {
	    controller.refreshView();
	}
    }

    /**
     * Reports configuration signature errors and lets the user accept the signing key.
     */

    static void verifyConfigSignature(MainWindowController controller) {

	String[] configSignErrors = controller.stateKeeper.getConfigSignErrors();
	PublicKey configSignKey = controller.stateKeeper.getConfigSignKey();
	String configSignHost = controller.stateKeeper.getConfigSignHost();

	// All signature errors are shown together in one message before any key handling.
	if (configSignErrors.length > 0) {
	    Platform.showWarning(Platform.localize(Messages.getString("generic.error")), StringUtils.join(configSignErrors), null, true);
	}

	// Key handling needs both a key and a host; otherwise nothing further happens.
	if (configSignKey != null && configSignHost != null) {

	    ClientConfig config;
	    if ((config = controller.stateKeeper.findServer(configSignHost, false)) == null) {
		System.out.println("creating empty config");
		config = controller.stateKeeper.getNewServer(null);
	    }

	    // Only "verify" and "simple" ask the user. Any other value accepts the key without a
	    // prompt.
	    if (config != null && ("verify".equals(config.getProperty("ag_hostkeyhandling"))
		    || "simple".equals(config.getProperty("ag_hostkeyhandling")))) {

		String fingerprint;
		try {
		    fingerprint = NetworkChecker.fingerprint(configSignKey.getEncoded());
		} catch (Exception ex) {
		    ex.printStackTrace();
		    fingerprint = null;
		}

		boolean accepted;
		if ("verify".equals(config.getProperty("ag_hostkeyhandling"))) {
		    accepted = Platform.askChoice(Platform.localize(Messages.getString("ssh.newhostkey.title")),
			Messages.format("ssh.newhostkey.text", new Object[]{configSignHost, fingerprint}), null);
		} else {
		    accepted = Platform.askChoice(Platform.localize(Messages.getString("ssh.newhost.title")),
			Messages.format("ssh.newhost.info", new Object[]{configSignHost}),
			Messages.format("ssh.newhost.details", new Object[]{configSignHost, fingerprint}));
		}
		// Declining leaves the delayed URL properties unapplied and the host key unsaved.
		if (!accepted) {
		    return;
		}
	    }

	    controller.stateKeeper.applyDelayedUrlProps();
	    if (config == null) {
		config = controller.stateKeeper.findServer(configSignHost, true);
	    }
	    controller.app.setVisible(config.getBoolean("ca_securid"));
	    controller.app.setLookAndFeel(config.getProperty("gui_lookandfeel"));

	    String environment = controller.stateKeeper.getEnvironment().getHostKeysPath(configSignHost);
	    try {
		NetworkChecker.storeHostKey(environment, configSignHost, configSignKey);
	    } catch (KeyFileException ex) {
		ex.printStackTrace();
	    }
	}
    }

    static ServiceDialogActions clearSplash(MainWindowController controller, ServiceDialogActions splash) {
	controller.splash = null;
	return null;
    }

    static void showPrintJob(MainWindowController controller, PrintJob job) {
	EventQueue.invokeLater(new PrintJobTask(controller, job));
    }

    static void postStatus(MainWindowController controller, String message) {
	controller.logStatus(message);
    }

    static int resetActiveTransfers(MainWindowController controller, int count) {
	controller.activeTransfers = 0;
	return 0;
    }

    static void refreshServerPermissions(MainWindowController controller, Integer serverId) {
	controller.updateServerPermissions(serverId);
    }

    static int markExitState(MainWindowController controller, int state) {
	controller.exitState = 1;
	return 1;
    }

    /**
     * Cleans up after a connection has been closed.
     */

    static void handleDisconnected(MainWindowController controller, int connectionId, String message) {

	controller.logStatus(Messages.getString("connection.status.notconnected"));

	if (controller.x11Forwarder.hasPanel()) {
	    controller.x11Forwarder.removeItems(connectionId);
	}
	if (controller.fileTransfer.isConnected()) {
	    controller.fileTransfer.removeJobsForPrinter(connectionId);
	}

	if (controller.connectingId == connectionId) {
	    controller.mainWindow.setOpenEnabled(true, false);
	    controller.connectingId = -1;
	    controller.activeConnection = -1;
	}

	ServerTabPresenter tab;
	// The tab is removed while the id mappings still exist, since getConnection needs them. The
	// mappings are dropped right after.
	if ((tab = controller.getConnection(connectionId)) != null) {
	    int tabIndex = tab.tabIndex;
	    tab.closeOpenWindows();
	    controller.mainWindow.removeTab(tabIndex);
	}
	controller.mainWindow.refreshTabs();

	Integer key = new Integer(connectionId);
	Integer tabId;
	if ((tabId = (Integer) controller.connectionIds.get(key)) != null) {
	    controller.connections.remove(tabId);
	    controller.serverHandles.remove(tabId);
	}
	controller.connectionIds.remove(key);
	controller.refreshConnectionStatus();

	// Keep key as an Integer here. That makes Vector pick remove(Object) and drop the matching id.
	// A plain int would select remove(int) and delete whatever sits at that index instead.
	controller.lockedIds.remove(key);
	controller.hiddenIds.remove(key);
	controller.updateServerFlags(key);

	// After the last connection the X and file panels are detached and transfer counters reset.
	// Otherwise only the access-details flag is recomputed.
	if (controller.connectionIds.size() <= 0) {
	    if (controller.x11Forwarder.hasPanel()) {
		controller.x11Forwarder.detachPanel(controller.x11ForwardMode, controller.mainWindow);
	    }
	    if (controller.fileTransfer.isConnected()) {
		controller.fileTransfer.stop(controller.fileXferMode, controller.mainWindow);
		controller.pendingTransfers = 0;
		controller.activeTransfers = 0;
	    }
	    controller.mainWindow.setOpenEnabled(true, false);
	    controller.mainWindow.setMessage(Platform.isWindows(), Platform.isWindows() ? null : Messages.getString("generic.windows_only"));
	} else {
	    controller.mainWindow.setAccessTabVisible(controller.anyAccessDetails());
	}

	controller.refreshServerPanel();

	// A reconnect requested through requestReconnect reopens the login dialog only after this
	// cleanup.
	if (controller.reconnectPending) {
	    controller.reconnectPending = false;
	    controller.setConnected(true);
	}
    }

    static void refreshServerFlags(MainWindowController controller, Integer serverId) {
	controller.updateServerFlags(serverId);
    }

    /**
     * Marks a pending command as started and finishes connecting when none remain.
     */

    static void completePendingCommand(MainWindowController controller, int connectionId, String command) {

	// Counts only commands that were registered for the connection being set up. Vector.remove
	// drops just the first equal entry.
	if (controller.connectingId == connectionId && controller.activeCommands != null
		&& controller.activeCommands.contains(command)) {
	    controller.pendingCommands--;
	    controller.activeCommands.remove(command);
	    // Reaching zero finishes the connection exactly as a direct connect would.
	    if (controller.pendingCommands == 0) {
		controller.onConnected(connectionId);
	    }
	}
    }

    /**
     * Reports an error with its stack trace.
     */

    static void reportError(MainWindowController controller, String context, Throwable error) {

	// Failures while reporting are caught so that the error path itself never throws.
	try {
	    StringWriter writer = new StringWriter();
	    error.printStackTrace(new PrintWriter(writer));
	    String trace = writer.toString();
	    System.err.println(context + trace);
	    controller.onText(context + trace);
	    EventQueue.invokeLater(new FatalErrorTask(controller, context, trace));
	} catch (Throwable ex) {
	    System.err.println("Could not report error in " + context + ": " + ex);
	}
    }

    static boolean requestReconnect(MainWindowController controller, boolean value) {
	controller.reconnectPending = true;
	return true;
    }

    /**
     * Closes every open connection (after new client software was installed).
     */

    @Override
    public final void closeAll() {

	Vector ids = getConnectedIds();
	for (int i = 0; i < ids.size(); i++) {
	    stateKeeper.closeConnection(((Integer) ids.get(i)).intValue());
	}
    }
}
