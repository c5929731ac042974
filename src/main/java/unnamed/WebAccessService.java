/*
 * Turns a parsed web access line into a component that, when started, switches access on at the
 * server, starts the shared _webproxy forwarding, sets up name resolution for its hosts and opens
 * a browser on the start URL. tryStart and doStop test the same branches in the same order: IP
 * tunnel rules, server hosts file, local helper, Simple IP service registration, otherwise the
 * hosts file. proxyActive records that this instance holds listeners in the proxy, and doStop
 * releases them once.
 */
package unnamed;

public final class WebAccessService extends ForwarderLauncher {

    public String startUrl;
    private boolean proxyActive = false;
    private boolean directAccess = false;

    private WebAccessService(String name, String description, boolean enabled,
	    HostPattern[] endpoints, PortRange[] ports, String startUrl, boolean directAccess, boolean addShort) {

	super(name, description, enabled, addShort, endpoints, ports);
	this.startUrl = startUrl;
	this.directAccess = directAccess;
    }

    /**
     * Needs nine fields: 0 name, 1 description, 2 enabled, 4 host patterns, 5 port ranges, 6 start
     * URL, 7 direct access, 8 addShort. A parse failure prints a stack trace and yields null.
     */
    public static WebAccessService parseWebAccessService(String line) {
	String[] tokens;
	if ((tokens = splitFields(line)) == null
		|| tokens.length < 9) {
	    return null;
	}
	boolean enabled, direct, addShort;
	HostPattern[] endpoints;
	PortRange[] ports;
	String startUrl;
	try {
	    enabled = parseFlag(tokens[2]);
	    endpoints = parseHostPatterns(tokens[4]);
	    ports = parsePortRanges(tokens[5]);
	    startUrl = tokens[6];
	    direct = parseFlag(tokens[7]);
	    addShort = parseFlag(tokens[8]);
	} catch (Exception e) {
	    System.out.println("########### parse error");
	    e.printStackTrace();
	    return null;
	}
	return new WebAccessService(tokens[0], tokens[1], enabled, endpoints, ports, startUrl, direct, addShort);
    }

    @Override
    public final String getTypeName() {
	return "WebAccess";
    }

    @Override
    public final String toString() {
	return "web: name=" + name + " desc=" + description
		+ " desthost=" + joinEndpoints()
		+ " destport=" + joinPorts()
		+ " starturl=" + startUrl
		+ " direct=" + directAccess
		+ " addshort=" + isIncludePorts();
    }

    /**
     * Start the Web access in client hosts file fashion
     */
    private boolean canStart(ClientSession conn, AppContext ctx) {
	// addHostsEntry runs only when shouldWriteHosts approves. The combined result goes to
	// hostsEntry, so logStopFailure removes an entry only when one was written.
	return (hostsEntry = shouldWriteHosts(ctx, conn)
		&& addHostsEntry(ctx, conn));
    }

    private void logStopFailure(ClientSession conn, AppContext ctx) {
	// Remove the hosts entry (if one was written) and report if that fails
	if (hostsEntry && !removeHostsEntry(ctx, conn)) {
	    ctx.messageDebug(conn.sessionId, "stopWebAccess: Failed to remove entry from hosts file" + name + " conn.getID()=" + conn.sessionId);
	    ctx.messageListener.onAlert(conn.sessionId, name, Messages.getString("fdsh.webaccess.error2"), null);
	}
	// Cleared even when removal failed, so a second stop does not try again.
	hostsEntry = false;
    }

    /**
     * Add host entries for simple local IP allocation method
     */
    private void addHostEntries(ClientSession conn, AppContext ctx, String errorMessage) throws IptProtocolException {
	// Endpoints that are patterns or IP addresses are skipped, and each named host gets its own
	// unique local IP. If the session already maps the host to a different IP, starting stops with
	// an error rather than remapping it.
	for (int i = 0; i < endpoints.length; ++i) {
	    if (endpoints[i].isPlainHost()
		    && !StringUtils.isIpAddress(endpoints[i].host)) {
		String host = endpoints[i].host;
		String ip = ctx.getUniqueLocalHostIp(host);
		String oldIp = conn.getIptMapping(host);
		if (oldIp != null && !oldIp.equals(ip))
		    throw new IptProtocolException(errorMessage,
			    Messages.format("fdsh.webaccess.error3", new Object[] {host, oldIp, ip}));
		conn.addIptRule(ip, host);
		String pS;
		// When isIncludePorts is set, the host's first label, if it has one, is mapped to the same
		// IP.
		if (isIncludePorts() && (pS = endpoints[i].getFirstLabel()) != null) {
		    conn.addIptRule(ip, pS);
		}
	    }
	}
    }

    private void openServices(ClientSession conn, AppContext ctx, String errorMessage) throws IptProtocolException {
	try {
	    String[][] table = getTable();
	    for (int i = 0; i < table.length; ++i) {
		// Only the first column of each row is used, with both ports 0.
		ctx.serviceControl.openService(table[i][0], 0, 0);
	    }
	}
	catch (Exception e) {
	    // tryStart has already switched access on, so it is switched off again before the failure
	    // is passed on.
	    conn.protocol.disableWeb(name);
	    throw new IptProtocolException(errorMessage, e.getClass().getName() + ":" + e.getMessage());
	}
    }

    /**
     * Launch the browser (pass the arg "silent" if you don't want to notify the user)
     */
    private void launchBrowser(ClientSession conn, AppContext ctx, FdshService service, boolean silent) throws IptProtocolException {

	if (service == null)
	    return;

	// A per-user start URL replaces the parsed one when the session has settings.
	String startUrl = (conn.settings != null
		&& ((startUrl = conn.settings.getChangedStartUrl(getName())) != null)) ? startUrl : this.startUrl;

	// If there is a start URL
	if (startUrl.length() > 0) {
	    String url;
	    if (startUrl.charAt(0) == '/') {
		LocalForwarding proxy = conn.serverInfo.getForwarding("_webproxy");
		url = conn.settings.getLocalListenAddress();
		int ipaPort = proxy.lookupPort(conn.settings);
		int fwdPort = WebProxyForwardService.mapPrivilegedPort(ipaPort);
		if (ipaPort == 80 && fwdPort == ipaPort)
		    url = "http://" + url + startUrl;
		else
		    url = "http://" + url + ":" + fwdPort + startUrl;
	    }
	    else
		url = startUrl;
	    String mcom;
	    if ((mcom = conn.settings.getWebBrowser()) != null) {
		mcom = StringUtils.replaceAllRecursive(mcom, "%s", url);
		ctx.messageDebug(conn, "Component " + name + " starting " + mcom);
	    }
	    else
		ctx.messageDebug(conn,  "No web browser defined (" + url + ")");

	    Runtime runtime;
	    if ((runtime = Runtime.getRuntime()) == null)
		throw new IptProtocolException(
			Messages.format("fdsh.webaccess.error6", description), Messages.getString("fdsh.clientcommand.error2"));
	    try {
		ClientCommand.runCommand(mcom, runtime, conn);
	    }
	    catch (Exception ioe) {
		ctx.messageDebug(conn, "Failed to start web browser: " + ioe.toString());
		String eM = Messages.format("fdsh.webaccess.error7", url);
		// The silent flag changes only the error text; the exception is thrown in both cases.
		if (!silent) {
		    eM = Messages.format("fdsh.webaccess.warning1", description) + "\n\n" + eM;
		}
		throw new IptProtocolException(Messages.format("fdsh.webaccess.error6", description), eM);
	    }
	    if (!silent) {
		// Shown once per session, because sessionActive stays true afterwards.
		if (!conn.sessionActive) {
		    ctx.messageListener.onDetailedEvent(conn.sessionId,
			    name, Messages.getString("fdsh.webaccess.warning.title"),
			    Messages.format("fdsh.webaccess.warning1", description), null);
		    conn.sessionActive = true;
		}
	    }
	}
    }

    @Override
    public final boolean tryStart(ClientSession conn, AppContext ctx, FdshService service, boolean configSuccess) throws IptProtocolException {

	String eM = Messages.format("fdsh.webaccess.error5", description);
	ctx.messageDebug(conn.sessionId, "Web Access start info:" + name + ", " + joinEndpoints() + ", " + joinPorts());

	// Passed to launchBrowser as its silent flag, so the notice appears only when a hosts-file
	// branch returns false.
	boolean result = true;

	if (configSuccess) {

	    // Start the proxy
	    if (!proxyActive) {
		// Starts the shared forwarding at most once per instance until doStop releases it; a
		// missing _webproxy entry aborts the start.
		WebProxyForwardService proxy;
		if ((proxy = (WebProxyForwardService) conn.serverInfo.getForwarding("_webproxy")) == null)
		    throw new IptProtocolException(eM, Messages.getString("fdsh.webaccess.error1"));
		proxy.startForwarding(conn, ctx, this);
		proxyActive = true;
	    }

	    // enable the access
	    String err;
	    // A non-null reply is the server's error text.
	    if ((err = conn.protocol.sendKeyword("WEB", name, "on")) != null) {
		throw new IptProtocolException(eM, err);
	    }

	    // Configure according to what's appropriate
	    if (conn.ipTunnelStarted) {
		addHostEntries(conn, ctx, eM);
	    }
	    else if (ctx.isServer()) {
		result = canStart(conn, ctx);
	    }
	    else if (locateBinary() != null) {
		startLocalhost(null, 0, null, 0);
	    }
	    else if (AppContext.isSimpleMode()) {
		openServices(conn, ctx, eM);
	    }
	    else {
		result = canStart(conn,ctx);
	    }

	    conn.putAttribute(name, this);
	    ctx.messageListener.onWarning(conn.sessionId, name);
	}
	else {
	    ctx.messageListener.onWarning(conn.sessionId, name);
	}

	// Launch the browser
	launchBrowser(conn, ctx, service, result);
	
	// Always true; failures are reported by throwing IptProtocolException.
	return true;
    }

    @Override
    protected final void doStop(ClientSession conn, AppContext ctx) throws IptProtocolException {
	// Removes the session attribute and switches access off first, then undoes what the matching
	// tryStart branch set up.
	conn.removeAttribute(name);
	conn.protocol.disableWeb(name);

	ctx.messageListener.onInfo(conn.sessionId, name);

	if (conn.ipTunnelStarted) {
	    // Remove reverse mapping
	    for (int i = 0; i < endpoints.length; ++i) {
		if (endpoints[i].isPlainHost()) {
		    String host = endpoints[i].host;
		    String ip = ctx.getUniqueLocalHostIp(host);
		    conn.deleteIptRule(ip, host);
		    String pS;
		    if (isIncludePorts() && (pS = endpoints[i].getFirstLabel()) != null) {
			conn.deleteIptRule(ip, pS);
		    }
		}
	    }
	}
	else if (ctx.isServer()) {
	    logStopFailure(conn, ctx);
	}
	else if (locateBinary() != null) {
	    startLocalhost(null, 0, null, -1);
	}
	else if (AppContext.isSimpleMode()) {
	    // Must close services
	    String[][] table = getTable();
	    // If one entry fails to close, an alert is raised and the loop goes on with the rest.
	    for (int i = 0; i < table.length; ++i) {
		try {
		    ctx.serviceControl.closeService(table[i][0], 0);
		}
		catch (Exception ex) {
		    String eM = Messages.format("fdsh.webaccess.error4",
			    new Object[] {table[i][0], ex.getClass().getName(), ex.getMessage()});
		    ctx.messageDebug(conn.sessionId, eM);
		    ctx.messageListener.onAlert(conn.sessionId, name, eM, null);
		}
	    }
	}
	else {
	    logStopFailure(conn, ctx);
	}

	// Releases this service's listeners in the shared proxy, which disables its forward rules once
	// no listener remains.
	if (proxyActive) {
	    WebProxyForwardService proxy;
	    (proxy = (WebProxyForwardService) conn.serverInfo.getForwarding("_webproxy")).removeForwarding(conn, ctx, this);
	    proxyActive = false;
	}
    }
}
