package unnamed;

/**
 * IP access component (CONFIG_CMP_FWD): a local listener whose connections go through the
 * gateway to the first host and port of the component.
 * <p>
 * Record fields: 0 name, 1 description, 2 enabled, 3 autostart, 4 local port (0 = pick one),
 * 5 hosts, 6 ports, 7 tcp, 8 udp, [9 bind mode: 2 = all local addresses].
 * The names <code>_webproxy</code>, <code>_rdpproxy</code> and <code>_rdp_direct_*</code> give the
 * web proxy and RDP forwards.
 */
public class LocalForwarding extends TableSource {

    /** The configured local port; 0 lets the listener pick one. */
    int localPort;

    public boolean tcp;
    public boolean udp;

    /** 2 binds the listener to all local addresses, anything else to the local listen address. */
    int bindMode;

    /** When above 0, the port to bind instead of the configured one. */
    int boundPort = 0;

    /** Filters the data of the connections (packet dump), or null. */
    PacketListener packetListener = null;

    Object agent;
    Object contextSessionKey;

    /** The running listener of this component. */
    private BoundAddress boundAddress = null;

    protected LocalForwarding(String name, String description, boolean enabled, int bindMode, int localPort,
            HostPattern[] hosts, PortRange[] ports, boolean tcp, boolean udp) {
        super(name, description, enabled, hosts, ports);
        this.bindMode = bindMode;
        this.localPort = localPort;
        this.tcp = tcp;
        this.udp = udp;
    }

    public static LocalForwarding parse(String line) {
        String[] f = splitFields(line);
        if (f == null || f.length < 9)
            return null;
        LocalForwarding lf;
        try {
            boolean enabled = parseFlag(f[2]);
            boolean auto = parseFlag(f[3]);
            int port = Integer.parseInt(f[4]);
            HostPattern[] hosts = parseHostPatterns(f[5]);
            PortRange[] ports = parsePortRanges(f[6]);
            boolean tcp = parseFlag(f[7]);
            boolean udp = parseFlag(f[8]);
            int bind = f.length > 9 ? Integer.parseInt(f[9]) : 0;
            if (f[0].equals("_webproxy"))
                lf = new WebProxyForwardService(f[0], f[1], enabled, bind, port, hosts, ports, tcp, udp);
            else if (f[0].equals("_rdpproxy") || f[0].startsWith("_rdp_direct_"))
                lf = new RdpForwarding(f[0], f[1], enabled, bind, port, hosts, ports, tcp, udp);
            else
                lf = new LocalForwarding(f[0], f[1], enabled, bind, port, hosts, ports, tcp, udp);
            lf.autoStart = auto;
        } catch (Exception e) {
            System.err.println("FDSHLocalForwarding, Bad IP access component: " + line);
            return null;
        }
        return lf;
    }

    @Override
    public String getTypeName() {
        return "IpAccess";
    }

    @Override
    public String toString() {
        return "fwd: name=" + name + " desc=" + description + " port=" + localPort + " desthost=" + joinEndpoints()
                + " destport=" + joinPorts() + " tcp=" + tcp + " udp=" + udp;
    }

    public int getLocalPort() {
        return localPort;
    }

    /**
     * The local port, as changed by the user for this server.
     */
    public final int lookupPort(ServerInformation settings) {
        Integer changed = settings != null ? settings.getChangedPort(name) : null;
        return changed != null ? changed.intValue() : localPort;
    }

    /**
     * The unprivileged port a privileged local port is moved to.
     */
    final int lookupForwardPort(ServerInformation settings) {
        int port = lookupPort(settings);
        return port > 0 && port < 1024 ? port + 2000 : port;
    }

    final int getBindPort(ServerInformation settings) {
        return boundPort > 0 ? boundPort : lookupPort(settings);
    }

    /**
     * The host the connections go to (the first configured host).
     */
    public final String getRemoteHost() {
        return endpoints.length > 0 ? endpoints[0].host : null;
    }

    /**
     * The host name the local address of this component is chosen for.
     */
    public final String getBindAddress() {
        return getRemoteHost();
    }

    public final int getRemotePort() {
        return ports.length > 0 ? ports[0].low : 0;
    }

    /**
     * The Simple IP method hands the connections to the local service host as they are, so the
     * listener needs no filter beyond the packet listener it already has.
     */
    final void installFilterFactory() {
    }

    /**
     * Makes a loopback address usable for listening (Mac OS X only knows 127.0.0.1 by default).
     */
    static void addLoopbackAlias(String ip) {
        try {
            Process p = Runtime.getRuntime().exec(new String[] { "ifconfig", "lo0", "alias", ip });
            StringUtils.logProcessStreams(p, "ifconfig");
            p.waitFor();
        } catch (Exception e) {
            System.err.println("addLoopbackAlias " + ip + ": " + e);
        }
    }

    @Override
    protected boolean tryStart(ClientSession session, AppContext context, FdshService service, boolean firststart)
            throws IptProtocolException {
        if (!firststart) {
            context.messageListener.onWarning(session.sessionId, name);
            return true;
        }
        String errorMessage = Messages.format("fdsh.ipaccess.error5", description);
        context.messageDebug(session.sessionId, "IP access start info:" + name + ", " + joinEndpoints() + ", "
                + joinPorts());
        String err;
        if ((err = session.protocol.enableForward(name)) != null)
            throw new IptProtocolException(errorMessage, err);
        try {
            boundAddress = session.createLocalListener(this);
        } catch (Exception e) {
            session.protocol.disableForward(name);
            throw new IptProtocolException(errorMessage, e.getMessage());
        }
        session.putAttribute(name, this);
        if (!session.ipTunnelStarted && !AppContext.isMud() && shouldWriteHosts(context, session))
            hostsEntry = addHostsEntry(context, session);
        String address = boundAddress.getAddress();
        context.addListenerInfo(new HostEntry2(address, boundAddress.port, session.settings.host,
                service == null ? Messages.format("fdsh.ipaccess.lisetnerinfo.comp", description)
                        : Messages.format("fdsh.ipaccess.lisetnerinfo.serv", service.getDescription())));
        context.messageListener.onWarning(session.sessionId, name);
        context.messageListener.onValue(session.sessionId, name, boundAddress.port);
        context.messageListener.onTriple(session.sessionId, name, address);
        return true;
    }

    @Override
    protected void doStop(ClientSession session, AppContext context) throws IptProtocolException {
        session.removeAttribute(name);
        session.protocol.disableForward(name);
        if (hostsEntry) {
            removeHostsEntry(context, session);
            hostsEntry = false;
        }
        if (boundAddress != null) {
            context.releasePort(boundAddress.getAddress(), boundAddress.port);
            try {
                boundAddress.close();
            } catch (Exception e) {
                context.messageDebug(session.sessionId, "IP access stop: " + e.getMessage());
            }
            boundAddress = null;
        }
        context.messageListener.onInfo(session.sessionId, name);
    }
}
