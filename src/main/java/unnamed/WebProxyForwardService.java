/*
 * Shares listening sockets among web access services through a table of reference-counted
 * listeners keyed by host and port. startForwarding opens the listeners one service needs and
 * first enables the server's forward rules if the table is empty. removeForwarding releases the
 * same set and disables the rules once the table is empty again, while doStop closes everything
 * regardless of counts. localAddress, chosen during start, is reused by both stop paths.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handle a Web Proxy Forwarding object, which keeps reference-counted
 * listeners per host and port.
 */
public final class WebProxyForwardService extends LocalForwarding {

    /**
     * Holds an entry for each listener that was actually opened, keyed by listenerKey.
     */
    private Hashtable listeners = new Hashtable();
    private String localAddress = null;

    protected WebProxyForwardService(
	    String name, String description, boolean enabled, int proxyTypeId, int defaultPort,
	    HostPattern[] endpoints, PortRange[] ports, boolean proxyControl, boolean runToGrant) {
	super(name, description, enabled, proxyTypeId, defaultPort, endpoints, ports, proxyControl, runToGrant);
    }

    @Override
    public final String getTypeName() {
	return "WebAccessForwarding";
    }

    /**
     * Create a consistent key for local hosts
     */
    private static String listenerKey(AppContext ctx, String host, int port) {
	// In Simple IP mode the host name is used as is, otherwise the host's unique local IP; for
	// example, host h and port 80 give h:80 or that IP followed by :80.
	return  (AppContext.isSimpleMode() ? host : ctx.getUniqueLocalHostIp(host)) + ":" + port;
    }

    /**
     * Start a listener for connections to a FDSC host:port pair. If a listener is already running,
     * its reference count is increased.
     */
    private void startListener(ClientSession conn, AppContext ctx, String localHost, int localPort, String errorMessage) throws IptProtocolException {
	
	String key = listenerKey(ctx, localHost, localPort);
	WebListener l = (WebListener) listeners.get(key);
	try { 
	    // A listener that is already open only gains a reference; nothing is reopened or
	    // registered again.
	    if (l != null) {
		++l.refCount;
		return;
	    }
	    agent = ctx.agent;
	    ctx.messageDebug(conn.sessionId, "Start web listener for: " + localHost + ":" + localPort);
	    l = new WebListener(localHost, localPort);
	    if (AppContext.isSimpleMode()) {
		installFilterFactory();
		l.listenHandle = conn.createRemoteListener(this, "127.0.0.1", 0);
	    }
	    else if (Platform.isUnixLike() && localPort < 1024) {
		if (locateBinary() != null) {
		    ctx.messageDebug(conn.sessionId,
			    "using appgatefwd to move: " + ctx.getUniqueLocalHostIp(localHost) + ":" + localPort
			    + " -> " + localAddress + ":" + lookupForwardPort(conn.settings));
		    startLocalhost(ctx.getUniqueLocalHostIp(localHost), localPort, localAddress, lookupForwardPort(conn.settings));
		    l.viaHelper = true;		// flag for later stopLocalhost
		}
		else {
		    ctx.messageDebug(conn.sessionId, "Will not open web listener for " + ctx.getUniqueLocalHostIp(localHost)
			    + ":" + localPort + " because the appgatefwd helper was not found");
		    return;
		}
	    }
	    else if (StringUtils.isIpAddress(localHost)) {
		// An IP address host is served on localAddress at the same port, not on the given address.
		ctx.messageDebug(conn.sessionId, "Listen directly on " + localHost + ":" + localPort);
		l.listenHandle = conn.createRemoteListener(
			this, localAddress, localPort);
	    }
	    else {
		ctx.messageDebug(conn.sessionId, "Listen directly on " +
			ctx.getUniqueLocalHostIp(localHost) + ":" + localPort);
		l.listenHandle = conn.createRemoteListener(
			this, ctx.getUniqueLocalHostIp(localHost), localPort);
	    }
	    l.refCount = 1;
	    listeners.put(key, l);
	    if (!AppContext.isSimpleMode())
		return;
	    
	    // Simple IP Method: register the service with the AC.
	    ctx.serviceControl.openService(localHost, localPort, l.listenHandle.port);
	}
	catch (Exception e) {
    	    ctx.messageDebug(conn.sessionId, "Web Proxy IP access start: " + e.getMessage());
	    // Every failure, bind errors included, is rethrown with the caller's message;
	    // startForwarding catches this to try another address.
	    throw new IptProtocolException(errorMessage, e.getMessage());
	}
    }

    /**
     * Return the port to listen on: on Unix-like systems without the helper,
     * ports under 1024 are moved up by 2000.
     */
    public static int mapPrivilegedPort(int port) {
	// Example: on a Unix-like system without the helper and outside Simple IP mode, 80 becomes
	// 2080. Port 8080, or any port when the helper exists, is returned unchanged.
	if (AppContext.isSimpleMode())
	    return port;
	else if (Platform.isUnixLike()
		&& port < 1024 && !AppContext.isSimpleMode() && locateBinary() == null)
	    return port + 2000;
	else
	    return port;
    }

    /**
     * Start the listeners needed by a web access service. The proxy rules
     * are enabled when the first listener is started.
     */
    public final boolean startForwarding(ClientSession conn, AppContext ctx, WebAccessService svc) throws IptProtocolException {
	
	ctx.messageDebug(conn.sessionId, "Web proxy IP access start info:" + name + ", " + joinEndpoints() + ", " + joinPorts());

	String eM = Messages.format("fdsh.webproxyforward.error1", description);

	boolean isFirst;
	// Forward rules are enabled only when no listener is open yet.
	if (isFirst = listeners.isEmpty()) {
	    // define proxy rules
	    String err;
	    if ((err = conn.protocol.enableForward(name)) != null) {
		throw new IptProtocolException(eM, err);
	    }
	}

	HostPattern endpoints[] = svc.getEndpoints();
	PortRange ports[] = svc.getPorts();

	// Read again on each start; both stop paths reuse the value left here.
	localAddress = conn.settings.getLocalListenAddress();
	
	// open listener(s)
	if (Platform.isUnixLike()) {
	    try {
		startListener(conn, ctx, localAddress, lookupForwardPort(conn.settings), eM);
	    }
	    catch(Exception e) {
		// try again with a local address
		if (endpoints == null || endpoints.length == 0)
		    throw e instanceof IptProtocolException ? (IptProtocolException) e : new IptProtocolException(eM, e.getMessage());
		localAddress = ctx.getUniqueLocalHostIp(endpoints[0].host);
		ctx.messageDebug(conn.sessionId, "Address was busy, trying " + localAddress + " instead");
		startListener(conn, ctx, localAddress, lookupForwardPort(conn.settings), eM);
	    }
	}
	try { // may fail
	    startListener(conn, ctx, localAddress, lookupPort(conn.settings), eM);
	}
	catch (Exception e) {
	    ctx.messageDebug(conn.sessionId, "Failed to start default listener, ignoring");
	}

	// Only single ports get per-host listeners. With ports 80 and 8000-8100 and endpoints a and b,
	// only a:80 and b:80 are opened, and each failure is skipped.
	if (endpoints != null && ports != null) {
	    for (int j = 0; j < ports.length; ++j) {
		if (!ports[j].isRange) {
		    for (int k = 0; k < endpoints.length; ++k) {
			try {
			    startListener(conn, ctx, endpoints[k].host, ports[j].low, eM);
			} catch (Exception ignore) {
			}
		    }
		}
	    }
	}
	// Only the start that enabled the forward rules sets the session attribute.
	if (isFirst) {
	    conn.putAttribute(name, this);
	}
	ctx.messageListener.onWarning(conn.sessionId, name);
	
	return true;
    }

    /**
     * Stop listening on the local host and thus physically remove forwarding.
     * While the listener is still shared, only decrease its reference count.
     */
    private void stopListener(ClientSession conn, AppContext ctx, String h, int p, String errorMessage) throws IptProtocolException {

	String key = listenerKey(ctx, h, p);
	WebListener l = (WebListener) listeners.get(key);
	ctx.messageDebug(conn.sessionId, "Stop web listener for " + h + ":" + p);

	try {
	    // An unknown key, such as one skipped because the helper was missing, is ignored, and a
	    // shared listener only loses a reference.
	    if (l == null)
		return;

	    else if (l.refCount > 1) {
		--l.refCount;
		return;
	    }
	    // The last reference closes the listener through the helper or its handle, removes the
	    // entry and, in Simple IP mode, unregisters the service.
	    if (l.viaHelper) {
		stopLocalhost(p, lookupForwardPort(conn.settings));
	    }
	    else {
		l.listenHandle.close();
	    }
	    listeners.remove(key);
	    if (!AppContext.isSimpleMode())
		return;
	    // Simple IP Method: unregister the service with the AC.
	    ctx.serviceControl.closeService(h, p);
	}
	catch (Exception e) {
	    e.printStackTrace();
	    ctx.messageDebug(conn.sessionId, "Web proxy listener stop: " + e.getMessage());
	    throw new IptProtocolException(errorMessage, e.getMessage());
	}
    }

    /**
     * Remove all listeners and thus the forwarding.
     */
    @Override
    protected final void doStop(ClientSession conn, AppContext ctx) throws IptProtocolException {

	String eM = Messages.format("fdsh.webproxyforward.error2", description);

	if (Platform.isUnixLike()) {
	    stopListener(conn, ctx, localAddress, lookupForwardPort(conn.settings), eM);
	}

	stopListener(conn, ctx, localAddress, lookupPort(conn.settings), eM);

	// Closes the remaining listeners whatever their counts. Listeners moved by the helper are not
	// unregistered, and an exception ends the loop before the table is cleared.
	Enumeration en = listeners.elements();
	while (en.hasMoreElements()) {
	    WebListener l = (WebListener) en.nextElement();
	    try { 
		if (l.viaHelper) {
		    stopLocalhost(l.port, lookupForwardPort(conn.settings));
		    continue;
		}
		l.listenHandle.close();
		// Simple IP Method: unregister the service with the AC.
		if (AppContext.isSimpleMode())
		    ctx.serviceControl.closeService(l.host, l.port);
	    }
	    catch (Exception e) {
		e.printStackTrace();
		ctx.messageDebug(conn.sessionId, "Web proxy IP access stop: " + e.getMessage());
		throw new IptProtocolException(eM, e.getMessage());
	    }
	}
	listeners.clear();
    }

    /**
     * Remove forwarding only for a certain WebAccessService.
     */
    protected final void removeForwarding(ClientSession conn, AppContext ctx, WebAccessService svc) throws IptProtocolException {

	String eM = Messages.format("fdsh.webproxyforward.error2", description);

	// Mirrors startForwarding, dropping one reference from each listener this service asked for,
	// including the shared forward-port and default-port listeners.
	if (Platform.isUnixLike()) {
	    stopListener(conn, ctx, localAddress, lookupForwardPort(conn.settings), eM);
	}
	stopListener(conn, ctx, localAddress, lookupPort(conn.settings), eM);

	HostPattern endpoints[] = svc.getEndpoints();
	PortRange ports[] = svc.getPorts();

	if (endpoints != null && ports != null) {
	    for (int j = 0; j < ports.length; ++j) {
		if (!ports[j].isRange) {
		    for (int k = 0; k < endpoints.length; ++k) {
			stopListener(conn, ctx, endpoints[k].host, ports[j].low, eM);
		    }
		}
	    }
	}
	boolean empty;
	// Forward rules are disabled only when no listener is left.
	if (empty = this.listeners.isEmpty()) {
	    // remove proxy rules
	    conn.protocol.disableForward(name);
	    ctx.messageListener.onInfo(conn.sessionId, name);
	}

    }
}
