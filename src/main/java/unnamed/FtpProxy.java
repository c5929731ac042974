package unnamed;

/**
 * FTP proxy component (CONFIG_CMP_FTP): a local listener for FTP clients whose sessions go to the
 * first host of the component through the gateway (exec channel "-q host").
 * <p>
 * Record fields: 0 name, 1 description, 2 enabled, 3 autostart, 4 local port, 5 hosts, 6 ports,
 * 7 direction of the data connections: active (PORT only), passive or both.
 */
public final class FtpProxy extends ForwarderLauncher {

    public int localPort;
    public String direction;

    /** The running proxy, or null. */
    FtpProxyManager manager = null;

    private FtpProxy(String name, String description, boolean enabled, int localPort, HostPattern[] endpoints,
            PortRange[] ports, String direction) {
        super(name, description, enabled, false, endpoints, ports);
        this.localPort = localPort;
        this.direction = direction;
    }

    public static FtpProxy parse(String line) {
        String[] f = splitFields(line);
        if (f == null || f.length < 8)
            return null;
        try {
            FtpProxy ftp = new FtpProxy(f[0], f[1], parseFlag(f[2]), Integer.parseInt(f[4]), parseHostPatterns(f[5]),
                    parsePortRanges(f[6]), f[7]);
            ftp.autoStart = parseFlag(f[3]);
            return ftp;
        } catch (Exception e) {
            System.err.println("FDSHFtpProxy, Bad FTP proxy component: " + line);
            return null;
        }
    }

    @Override
    public final String getTypeName() {
        return "FtpProxy";
    }

    public final boolean isReady() {
        return isEnabled();
    }

    public final String getDirectory() {
        return direction;
    }

    /**
     * The key the properties dialog of this component is kept under.
     */
    public final String getListenerKey() {
        return getKey();
    }

    /**
     * One line per FTP client connected to the running proxy, or null when it does not run.
     */
    public final String[] getConnectionDescriptions() {
        if (manager == null)
            return null;
        java.util.Vector v = new java.util.Vector();
        for (java.util.Enumeration e = manager.controlConnections.elements(); e.hasMoreElements();) {
            java.net.Socket socket = ((ControlConnection) e.nextElement()).socket;
            v.add(Messages.format("ssh.connectionlist.info", new Object[] { socket.getInetAddress().getHostName(),
                    Integer.toString(socket.getPort()) }));
        }
        return StringUtils.toStringArray(v);
    }

    @Override
    public final String toString() {
        return "ftp: name=" + name + " desc=" + description + " port=" + localPort + " desthost=" + joinEndpoints()
                + " destport=" + joinPorts() + " direction=" + direction;
    }

    @Override
    protected final boolean tryStart(ClientSession session, AppContext context, FdshService service,
            boolean firststart) throws IptProtocolException {
        if (!firststart) {
            context.messageListener.onWarning(session.sessionId, name);
            return true;
        }
        String errorMessage = Messages.format("fdsh.ftp.error4", description);
        String err;
        if ((err = session.protocol.sendKeyword("FTP", name, "on")) != null)
            throw new IptProtocolException(errorMessage, err);
        Integer changed = session.settings.getChangedPort(name);
        int port = changed != null ? changed.intValue() : localPort;
        String bind = AppContext.isMud() ? "127.0.0.1" : session.settings.getLocalListenAddress();
        try {
            // the sixth argument lets the FTP clients use PASV: all but an "active" proxy
            manager = new FtpProxyManager(session.transport, endpoints[0].host, port, bind, false,
                    !"active".equals(direction), null, session);
        } catch (ServerException e) {
            session.protocol.disableFtp(name);
            throw new IptProtocolException(Messages.format("fdsh.ftp.error5", description), e.getMessage());
        }
        session.putAttribute(name, this);
        context.messageListener.onWarning(session.sessionId, name);
        context.messageListener.onValue(session.sessionId, name, manager.localPort);
        context.messageListener.onTriple(session.sessionId, name, manager.bindAddress);
        return true;
    }

    @Override
    protected final void doStop(ClientSession session, AppContext context) throws IptProtocolException {
        session.removeAttribute(name);
        session.protocol.disableFtp(name);
        closeManager();
        context.messageListener.onInfo(session.sessionId, name);
    }

    /**
     * Ends the FTP sessions and the listener of the running proxy.
     */
    final void closeManager() {
        if (manager != null) {
            manager.clearConnections();
            try {
                manager.listenSocket.close();
            } catch (Exception e) {
            }
            manager = null;
        }
    }
}
