/*
 * Holds the display state of one forwarding rule on top of SessionSettings: a listen host, host
 * and port ranges, transport flags, and a configured and a current port. The public constructor
 * unpacks a LocalForwarding and resolves its bind address through the state keeper, while
 * subclasses pass values through the protected constructor. The range getters return string arrays
 * for views, and isModified compares the two ports.
 */
package unnamed;

import se.selrelix.agc.StateKeeperInterface;

class IpRule extends SessionSettings implements Startable, IpStatePresenter {

    String host;

    SettingsView view;

    private HostPattern[] ipRanges;

    private PortRange[] portRanges;

    boolean tcpEnabled;

    boolean udpEnabled;

    int originalValue;

    int currentValue;

    String label2;

    protected IpRule(int id, int serverId, boolean running, boolean active,
            boolean autostart, String sessionName, String serverName,
            String server_info, int port, HostPattern[] ips, PortRange[] ranges,
            boolean tcp, boolean udp, StateKeeperInterface stateKeeper) {
        super(id, serverId, running, active, autostart, sessionName, serverName,
                stateKeeper);
        originalValue = port;
        ServerInformation serverInformation = stateKeeper
                .getServerInformation(serverId);
        // An unknown server gives no changed port, so currentValue then falls back to the
        // configured port. For example, configured 8080 with a changed port of 9090 gives
        // currentValue 9090.
        Integer integer = serverInformation != null ? serverInformation
                .getChangedPort(sessionName) : null;
        // A null server_info falls back to the server's local listen address, which requires the
        // state keeper to know serverId.
        host = server_info != null ? server_info
                : serverInformation.getLocalListenAddress();
        // a port changed for this session wins over the configured one
        currentValue = integer != null ? integer.intValue() : originalValue;
        label2 = null;
        ipRanges = ips;
        portRanges = ranges;
        tcpEnabled = tcp;
        udpEnabled = udp;
    }

    public IpRule(int sid, int serverId, boolean active,
            LocalForwarding entry, StateKeeperInterface stateKeeper) {
        this(sid,
                serverId,
                active,
                entry.isEnabled(),
                entry.autoStart,
                entry.getSessionName(),
                entry.getServerName(),
                stateKeeper.getUniqueLocalHostIp(entry.getBindAddress()),
                entry.getLocalPort(),
                entry.getHostPatterns(),
                entry.getPortRanges(),
                entry.tcp,
                entry.udp,
                stateKeeper);
    }

    public final String[] getIpRangeStrings() {
        String[] retVal = new String[ipRanges.length];
        for (int i = 0; i < ipRanges.length; i++) retVal[i] = ipRanges[i].toString();
        return retVal;
    }

    public final String[] getPortRangeStrings() {
        String[] retVal = new String[portRanges.length];
        for (int i = 0; i < portRanges.length; i++) retVal[i] = portRanges[i].toString();
        return retVal;
    }

    /**
     * True only when the two ports differ, for example 8080 configured and 9090 current.
     */
    public final boolean isModified() {
        if (currentValue == originalValue) return false;
        else return true;
    }

    @Override
    public final void close() {
        // Requires a view to be set, and drops the reference afterwards, so each close or reset
        // needs a view assigned again first.
        view.close();
        view = null;
    }

    @Override
    public final void reset() {
        close();
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void executeNow() {
        IpRule ipRule = this;
    }

}
