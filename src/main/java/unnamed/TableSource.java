package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the components that reach hosts of the server (IP access, web access, FTP proxy, hosts
 * entries). Gives the host names such a component needs in the hosts file: one row per plain host
 * name, the name in column 0 and its short name (or null) in column 1.
 */
public abstract class TableSource extends ReferencedService {

    /** Name of the helper that moves a privileged local port to an unprivileged one. */
    static final String FORWARD_HELPER = "appgatefwd";

    /** Running helper processes by component and port. */
    private static Hashtable helpers = new Hashtable();

    HostPattern[] endpoints;
    PortRange[] ports;

    /** Whether the short names of the hosts (up to the first dot) are added too. */
    boolean includePorts = false;

    /** Whether the hosts of this component were written to the hosts file. */
    boolean hostsEntry = false;

    protected TableSource(String name, String description, boolean enabled, HostPattern[] endpoints,
            PortRange[] ports) {
        super(name, description, enabled);
        this.endpoints = endpoints != null ? endpoints : new HostPattern[0];
        this.ports = ports != null ? ports : new PortRange[0];
    }

    public HostPattern[] getHostPatterns() {
        return endpoints;
    }

    public PortRange[] getPortRanges() {
        return ports;
    }

    public boolean isIncludePorts() {
        return includePorts;
    }

    public String[][] getTable() {
        Vector rows = new Vector();
        for (int i = 0; i < endpoints.length; i++) {
            if (endpoints[i].isPlainHost() && !StringUtils.isIpAddress(endpoints[i].host))
                rows.add(new String[] { endpoints[i].host, includePorts ? endpoints[i].getFirstLabel() : null });
        }
        String[][] table = new String[rows.size()][];
        rows.copyInto(table);
        return table;
    }

    @Override
    public String getApplicationState(ClientSession session) {
        if (!hostsEntry)
            return super.getApplicationState(session);
        return Messages.format("fdsh.ipaccess.applicationstate", new Object[] {
                Messages.getString("fdsh.ipaccess.hostsfile"), joinEndpoints(), "" });
    }

    final String joinEndpoints() {
        String s = "";
        for (int i = 0; i < endpoints.length; i++)
            s += (i > 0 ? "," : "") + endpoints[i];
        return s;
    }

    final String joinPorts() {
        String s = "";
        for (int i = 0; i < ports.length; i++)
            s += (i > 0 ? "," : "") + ports[i];
        return s;
    }

    /**
     * Whether the hosts file of this client is to take the entries of this component: writing is
     * switched on for the server (ag_writetohostsfile) and the hosts file can take them.
     */
    final boolean shouldWriteHosts(AppContext ctx, ClientSession conn) {
        HostsEditor hosts = ctx.getHostsFile();
        return conn.settings.getBoolean("ag_writetohostsfile") && hosts != null && hosts.isWritable();
    }

    /**
     * Writes the hosts of this component to the hosts file.
     */
    final boolean addHostsEntry(AppContext ctx, ClientSession conn) {
        HostsEditor hosts = ctx.getHostsFile();
        return hosts != null && hosts.applyEntries(this, conn.settings.host, conn);
    }

    /**
     * Removes the hosts of this component from the hosts file.
     */
    final boolean removeHostsEntry(AppContext ctx, ClientSession conn) {
        HostsEditor hosts = ctx.getHostsFile();
        return hosts != null && hosts.removeEntries(this, conn.settings.host);
    }

    /**
     * Path of the port helper, or null when it is not installed.
     */
    static String locateBinary() {
        File f = StringUtils.findInPath(FORWARD_HELPER);
        return f != null ? f.getPath() : null;
    }

    /**
     * Lets the port helper forward fromIp:fromPort to toIp:toPort. A negative toPort stops the
     * helper instead.
     */
    final void startLocalhost(String fromIp, int fromPort, String toIp, int toPort) throws IptProtocolException {
        if (toPort < 0) {
            stopLocalhost(fromPort, toPort);
            return;
        }
        String bin = locateBinary();
        if (bin == null)
            return;
        Vector cmd = new Vector();
        cmd.add(bin);
        if (fromIp != null) {
            cmd.add(fromIp + ":" + fromPort);
            cmd.add(toIp + ":" + toPort);
        }
        try {
            Process p = Runtime.getRuntime().exec(StringUtils.toStringArray(cmd));
            StringUtils.logProcessStreams(p, FORWARD_HELPER);
            helpers.put(name + ":" + fromPort, p);
        } catch (IOException e) {
            throw new IptProtocolException(Messages.format("fdsh.ipaccess.error5", description), e.getMessage());
        }
    }

    final void stopLocalhost(int fromPort, int toPort) {
        Process p = (Process) helpers.remove(name + ":" + fromPort);
        if (p != null)
            p.destroy();
    }
}
