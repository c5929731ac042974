/*
 * Forwards RDP traffic from a local listener to a host of the server. Starts are reference
 * counted: only the first start asks the protocol to enable the forward, chooses an address and
 * port for the current platform or IP tunnel, and creates the listener. It then publishes port and
 * localAddress, which the launchers read as "address:port". stop decrements the count and tears
 * everything down on the last release, on a clean stop, or when called without a service. Teardown
 * disables the forward, removes the hosts entry, releases the port and closes the listener and any
 * tunnel service.
 */
package unnamed;

/**
 * Component that opens a local listener forwarding an RDP connection
 * to a host of the server.
 */

public final class RdpForwarding extends LocalForwarding {
    /**
     * Created on the first start and reused while non-null. stop closes it and sets it back to
     * null.
     */
    private BoundAddress listener = null;
    /**
     * Counts the starts still open. Only the change from 0 to 1 performs setup.
     */
    private int activeCount = 0;

    /**
     * -1 means not yet known. It is filled from the listener's bound port after it is created.
     */
    int port = -1;
    String localAddress = null;

    protected RdpForwarding(String name, String desc, boolean enabled, int startTimeout, int finishTimeout,
            HostPattern[] pats, PortRange[] ports, boolean hostRefForwarding, boolean alwaysRemapPorts) {
        super(name, desc, enabled, startTimeout, finishTimeout, pats, ports, hostRefForwarding, alwaysRemapPorts);
    }

    @Override
    public final String getTypeName() {
        return "RdpAccessForwarding";
    }

    private static String getProxyHost() {
        // On Windows this is the alias name; elsewhere it is loopback.
        return Platform.isWindows() ? "aglocalrdp" : "127.0.0.1";
    }

    @Override
    public final int getLocalPort() {
        return port;
    }

    @Override
    public final void start(ClientSession session, AppContext context, FdshService service)
            throws IptProtocolException {
        context.messageDebug(session.sessionId, "RDP proxy IP access start info:" + name);
        String err = Messages.format("fdsh.rdpproxyforward.start", description);
        // The count is raised before the check, so later starts only add a reference.
        activeCount++;
        if (activeCount == 1) {
            String msg;
            // A non-null message from enableForward means the forward is refused.
            if ((msg = session.protocol.enableForward(name)) != null) {
                // Undoes the increment so that a refused start does not leave the count at 1.
                activeCount--;
                throw new IptProtocolException(err, msg);
            }
            HostPattern[] pats = getHostPatterns();
            // Only use first host pattern
            String host = pats[0].host;
            // This local shadows the field; this.port below is the field.
            int port = this.lookupPort(session.settings);
            try {
                if (listener == null) {
                    contextSessionKey = context.sessionKey;
                    context.messageDebug(session.sessionId, "Start RDP listener");
                    String addr;
                    int p;
                    // With the IP tunnel in use, the listener binds to loopback on a free port,
                    // which is later exposed on port 3391. On Windows it binds to a unique local
                    // IP for the alias and adds a hosts entry. On Unix-like systems it binds to
                    // the host, or to loopback for names starting "_rdp_direct_". Otherwise it
                    // binds the looked-up port on the host.
                    if (context.isIpTunnelInUse()) {
                        // Port 0 asks for any free port. this.port is set to -1 so that it is
                        // later read from the listener.
                        p = 0;
                        addr = "127.0.0.1";
                        installFilterFactory();
                    } else if (Platform.isWindows()) {
                        p = 0;
                        addr = context.getUniqueLocalHostIp("aglocalrdp");
                        this.port = -1;
                        localAddress = addr;
                        hostsEntry = addHostsEntry(context, session);
                    } else if (Platform.isUnixLike()) {
                        p = 0;
                        addr = host;
                        if (name.startsWith("_rdp_direct_")) {
                            addr = "127.0.0.1";
                        }
                        localAddress = addr;
                        this.port = -1;
                    } else {
                        p = port;
                        addr = host;
                        localAddress = host;
                        this.port = port;
                    }
                    listener = session.createRemoteListener(this, addr, p);
                    if (context.isIpTunnelInUse()) {
                        // Opens a service on port 3391 that leads to the listener's real port.
                        // localAddress and port then point at the service's listen address instead
                        // of the listener.
                        context.serviceControl.openService(getProxyHost(), 3391, listener.port);
                        localAddress = context.serviceControl.getLocalListenAddress(getProxyHost());
                        this.port = 3391;
                    }
                }
            } catch (Exception e) {
                context.messageDebug(session.sessionId, "RDP Proxy IP access start: " + e.getMessage());
                // A failed listener setup also undoes the count before rethrowing.
                activeCount--;
                throw new IptProtocolException(err, e.getMessage());
            }
            context.messageListener.onWarning(session.sessionId, this.name);
            // For example, a listener bound to 53124 sets port to 53124, reports it through
            // onValue, and reports the address through onTriple.
            if (this.port == -1) {
                this.port = listener.port;
                context.messageListener.onValue(session.sessionId, this.name, this.port);
                context.messageListener.onTriple(session.sessionId, this.name, listener.getAddress());
            }
            if (activeCount == 1)
                session.putAttribute(name, this);
            // The label names the service when one requested the start, and the component
            // otherwise.
            context.addListenerInfo(new HostEntry2(listener.getAddress(), this.port, this.localAddress, service == null ? Messages.format(
                    "fdsh.ipaccess.lisetnerinfo.comp", description) : Messages.format("fdsh.ipaccess.lisetnerinfo.serv", service.getDescription())));
        }
    }

    @Override
    public final void stop(
            ClientSession session, AppContext context,
            FdshService service, boolean clean)
    throws IptProtocolException {
        // A stop with no matching start is ignored.
        if (activeCount == 0)
            return;
        activeCount--;
        // In every other case the stop only drops one reference and the forward stays up.
        if (service == null || clean || activeCount == 0) {
            String error = Messages.format("fdsh.rdpproxyforward.stop", description);
            session.removeAttribute(name);
            session.protocol.disableForward(name);
            context.messageListener.onInfo(session.sessionId, name);
            removeHostsEntry(context, session);

            lookupPort(session.settings);
            String localInterface = session.settings.getLocalListenAddress();
            // Starts from the configured listen address. It is replaced by the listener's address
            // when possible; any Throwable, such as a null listener, keeps the configured value.
            try {
                localInterface = listener.getAddress();
            } catch (Throwable e) {
                // ignored.
            }
            // Releases the port held in the field.
            context.releasePort(localInterface, port);
            context.messageDebug(session.sessionId, "Stop RDP listener");
            try {
                if (listener != null) {
                    listener.close();
                    // The tunnel service opened in start is closed together with the listener.
                    if (context.isIpTunnelInUse())
                        context.serviceControl.closeService(getProxyHost(), 3391);
                    listener = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                context.messageDebug(session.sessionId, "RDP proxy listener stop: " + e.getMessage());
                // When the exception is thrown here, activeCount and port keep their current
                // values.
                throw new IptProtocolException(error, e.getMessage());
            }

            // Forces the count to zero, so a clean stop with three references leaves zero.
            activeCount = 0;
            port = -1;
        }
    }

    @Override
    public final String[][] getTable() {
        // A single row: the alias name with a null value.
        String[][] table = { { "aglocalrdp", null } };
        return table;
    }
}
