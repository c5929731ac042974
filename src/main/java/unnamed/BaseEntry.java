package unnamed;

/**
 * A component of the server configuration (CONFIG_CMP_*). A service starts and stops the
 * components it lists.
 */
public abstract class BaseEntry extends BaseRecord {

    boolean enabled;

    /**
     * True while the component can be used by a service: it is enabled.
     */
    boolean active;

    /**
     * True when the component is started on its own at login.
     */
    public boolean autoStart = false;

    protected BaseEntry(String name, String description, boolean enabled) {
        super(name, description);
        this.enabled = enabled;
        this.active = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The name the settings of this component are stored under.
     */
    public final String getSessionName() {
        return name;
    }

    /**
     * The text shown for this component.
     */
    public final String getServerName() {
        return description;
    }

    /**
     * How the component is set up on this client, as shown in the access panel.
     */
    public String getApplicationState(ClientSession session) {
        return Messages.getString("fdsh.ipaccess.applicationstate2");
    }

    /**
     * The kind of component in readable form.
     */
    public abstract String getTypeName();

    public abstract void start(ClientSession session, AppContext context, FdshService service)
            throws IptProtocolException;

    /**
     * @param every true to stop for all services that started the component
     */
    public abstract void stop(ClientSession session, AppContext context, FdshService service, boolean every)
            throws IptProtocolException;

    static HostPattern[] parseHostPatterns(String hosts) throws Exception {
        return parseHostPatterns(hosts, null);
    }

    /**
     * Parses a host list ("host", "*", "*.suffix" or "net/bits", separated by commas or spaces).
     * The origin list, when given, holds one origin per host in the same order. An empty list or
     * "-" gives no hosts.
     */
    static HostPattern[] parseHostPatterns(String hosts, String origins) throws Exception {
        String[] h = "-".equals(hosts) ? new String[0] : splitList(hosts);
        String[] o = origins == null ? null : splitList(origins);
        HostPattern[] result = new HostPattern[h.length];
        for (int i = 0; i < h.length; i++) {
            result[i] = HostPattern.parse(h[i], o != null && i < o.length ? o[i] : null);
            if (result[i] == null)
                throw new Exception("Bad host pattern: " + h[i]);
        }
        return result;
    }

    /**
     * Parses a port list of "n" or "a-b" items, separated by commas or spaces. An empty list or
     * "-" gives no ports.
     */
    static PortRange[] parsePortRanges(String ports) throws Exception {
        String[] p = "-".equals(ports) ? new String[0] : splitList(ports);
        PortRange[] result = new PortRange[p.length];
        for (int i = 0; i < p.length; i++) {
            int dash = p[i].indexOf('-');
            if (dash > 0)
                result[i] = new PortRange(Integer.parseInt(p[i].substring(0, dash)),
                        Integer.parseInt(p[i].substring(dash + 1)));
            else
                result[i] = new PortRange(Integer.parseInt(p[i]));
        }
        return result;
    }
}
