package unnamed;

/**
 * Remote forwarding component (CONFIG_CMP_RFWD): lets hosts on the gateway side reach ports of
 * this client.
 * <p>
 * Record fields: 0 name, 1 description, 2 enabled, 3 autostart, 4 source hosts, 5 destination
 * ports, 6 tcp, 7 udp.
 */
public final class RemoteForwarding extends ReferencedService {

    public HostPattern[] sourceHosts;
    public PortRange[] destPorts;
    public boolean tcp;
    public boolean udp;

    private RemoteForwarding(String name, String description, boolean enabled, HostPattern[] sourceHosts,
            PortRange[] destPorts, boolean tcp, boolean udp) {
        super(name, description, enabled);
        this.sourceHosts = sourceHosts;
        this.destPorts = destPorts;
        this.tcp = tcp;
        this.udp = udp;
    }

    public static RemoteForwarding parse(String line) {
        String[] f = splitFields(line);
        if (f == null || f.length < 8)
            return null;
        try {
            RemoteForwarding rf = new RemoteForwarding(f[0], f[1], parseFlag(f[2]), parseHostPatterns(f[4]),
                    parsePortRanges(f[5]), parseFlag(f[6]), parseFlag(f[7]));
            rf.autoStart = parseFlag(f[3]);
            return rf;
        } catch (Exception e) {
            System.err.println("FDSHRemoteForwarding, Bad remote forwarding component: " + line);
            return null;
        }
    }

    @Override
    public final String getTypeName() {
        return "RemoteForwarding";
    }

    @Override
    public final String toString() {
        return "rfwd: name=" + name + " desc=" + description + " tcp=" + tcp + " udp=" + udp;
    }

    @Override
    protected final boolean tryStart(ClientSession session, AppContext context, FdshService service,
            boolean firststart) throws IptProtocolException {
        if (firststart) {
            String err;
            if ((err = session.protocol.sendKeyword("RFWD", name, "on")) != null)
                throw new IptProtocolException(Messages.format("fdsh.ipaccess.error5", description), err);
            // the gateway listens on each port of the destination ports and hands its connections
            // to the same port of this client
            try {
                for (int i = 0; i < destPorts.length; i++)
                    for (int port = destPorts[i].low; port <= destPorts[i].high; port++)
                        session.transport.startRemoteForward(port, session.settings.getLocalListenAddress());
            } catch (Exception e) {
                doStop(session, context);
                throw new IptProtocolException(Messages.getString("fdsh.ripaccess.error1"), e.getMessage());
            }
            session.putAttribute(name, this);
        }
        context.messageListener.onWarning(session.sessionId, name);
        return true;
    }

    @Override
    protected final void doStop(ClientSession session, AppContext context) throws IptProtocolException {
        session.removeAttribute(name);
        for (int i = 0; i < destPorts.length; i++) {
            for (int port = destPorts[i].low; port <= destPorts[i].high; port++) {
                try {
                    session.transport.stopRemoteForward(port);
                } catch (Exception e) {
                    context.messageDebug(session.sessionId, "remote forward stop: " + e.getMessage());
                }
            }
        }
        session.protocol.sendKeyword("RFWD", name, "off");
        context.messageListener.onInfo(session.sessionId, name);
    }
}
