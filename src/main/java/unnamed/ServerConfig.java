package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The configuration the server sent for the selected roles (GET_CONFIG): services, folders and
 * components by name, plus icons, auth lines and alternate servers.
 */
public final class ServerConfig {

    Vector icons = new Vector();
    Vector authLines = new Vector();
    /** VersionInfo entries: host, port (major) and weight (minor). */
    Vector alternateServers = new Vector();

    public Hashtable folders = new Hashtable();
    public Hashtable services = new Hashtable();
    public Hashtable components = new Hashtable();
    public Hashtable serverCommands = new Hashtable();
    public Hashtable forwardings = new Hashtable();
    public Hashtable webAccesses = new Hashtable();
    public Hashtable rdpAccesses = new Hashtable();
    public Hashtable ftpProxies = new Hashtable();
    public Hashtable remoteForwardings = new Hashtable();
    public Hashtable icmpRules = new Hashtable();
    public Hashtable softwareRequirements = new Hashtable();

    public FdshService changePasswordService = null;

    /** Set when the configuration holds a file access component; its icons are then loaded. */
    public boolean fileAccessEnabled = false;

    /** The hosts directory setting of the server the configuration was read for. */
    String hostsDirPath;

    ServerConfig(String hostsDirPath) {
        this.hostsDirPath = hostsDirPath;
    }

    /**
     * Whether an enabled software requirement names the given software (hfw, iptd).
     */
    public final boolean requiresSoftware(String software) {
        for (Enumeration e = softwareRequirements.elements(); e.hasMoreElements();) {
            SoftwareRequirement req = (SoftwareRequirement) e.nextElement();
            if (req.isEnabled() && software.equalsIgnoreCase(req.software))
                return true;
        }
        return false;
    }

    public final LocalForwarding getForwarding(String name) {
        return (LocalForwarding) forwardings.get(name);
    }

    public final BaseEntry getEntry(String name) {
        return (BaseEntry) components.get(name);
    }

    public final FdshService getService(String name) {
        return (FdshService) services.get(name);
    }

    /**
     * Names of the services that start on their own at login for the given server settings.
     */
    public final Vector getServices(ServerInformation info) {
        Vector names = new Vector();
        for (Enumeration e = services.elements(); e.hasMoreElements();) {
            FdshService service = (FdshService) e.nextElement();
            if (service.isAutoFor(info))
                names.add(service.getName());
        }
        return names;
    }

    /**
     * The alternate servers, or null when the configuration names none.
     */
    public final VersionInfo[] getServers() {
        if (alternateServers.size() == 0)
            return null;
        VersionInfo[] servers = new VersionInfo[alternateServers.size()];
        alternateServers.copyInto(servers);
        return servers;
    }

    /** All IP access components, the internal ones too. */
    public final LocalForwarding[] getForwardings() {
        return selectForwards(0);
    }

    /** The IP access components the user works with (no internal ones). */
    public final LocalForwarding[] getLocalForwards() {
        return selectForwards(1);
    }

    /** The forwards of direct RDP accesses. */
    public final LocalForwarding[] getDirectForwards() {
        return selectForwards(2);
    }

    /** The web and RDP proxy forwards. */
    public final LocalForwarding[] getProxyForwards() {
        return selectForwards(3);
    }

    private LocalForwarding[] selectForwards(int kind) {
        Vector v = new Vector();
        for (Enumeration e = forwardings.elements(); e.hasMoreElements();) {
            LocalForwarding f = (LocalForwarding) e.nextElement();
            String n = f.getName();
            boolean direct = n.startsWith("_rdp_direct_");
            boolean proxy = n.equals("_webproxy") || n.equals("_rdpproxy");
            if (kind == 0 || (kind == 1 && !n.startsWith("_")) || (kind == 2 && direct) || (kind == 3 && proxy))
                v.add(f);
        }
        if (v.size() == 0)
            return null;
        LocalForwarding[] result = new LocalForwarding[v.size()];
        v.copyInto(result);
        return result;
    }

    public final FtpProxy[] getFtpProxies() {
        return (FtpProxy[]) values(ftpProxies, new FtpProxy[ftpProxies.size()]);
    }

    public final WebAccessService[] getWebAccessServices() {
        return (WebAccessService[]) values(webAccesses, new WebAccessService[webAccesses.size()]);
    }

    public final RemoteForwarding[] getRemoteForwards() {
        return (RemoteForwarding[]) values(remoteForwardings, new RemoteForwarding[remoteForwardings.size()]);
    }

    public final IcmpRule[] getIcmpRules() {
        return (IcmpRule[]) values(icmpRules, new IcmpRule[icmpRules.size()]);
    }

    /** The values of the table in target (sized to it), or null when the table is empty. */
    private static Object[] values(Hashtable table, Object[] target) {
        return target.length == 0 ? null : table.values().toArray(target);
    }

    /**
     * Links the services to their components and the folders to their members. A service that
     * names a missing component is dropped with a warning.
     */
    public final void startPlugins(ClientSession session) {
        for (Enumeration e = services.elements(); e.hasMoreElements();) {
            FdshService service = (FdshService) e.nextElement();
            Vector items = new Vector();
            String missing = null;
            for (int i = 0; service.dependencies != null && i < service.dependencies.size(); i++) {
                String name = (String) service.dependencies.get(i);
                BaseEntry entry = getEntry(name);
                if (entry == null) {
                    missing = name;
                    break;
                }
                items.add(entry);
            }
            if (missing != null) {
                session.log(0, "service " + service.getName() + ": component " + missing + " is missing");
                services.remove(service.getName());
                if (service == changePasswordService)
                    changePasswordService = null;
                Platform.showWarning(Platform.localize(Messages.getString("ssh.error.title")),
                        Messages.format("fdsh.config.error5", service.getLabel()),
                        Messages.format("fdsh.config.error1", missing), false);
                continue;
            }
            service.startItems = new BaseEntry[items.size()];
            items.copyInto(service.startItems);
        }
        for (Enumeration e = folders.elements(); e.hasMoreElements();)
            ((FolderEntry) e.nextElement()).link(this);
    }

    /**
     * Applies the auto start choices the user made for components of this server.
     */
    public final void applySettings(ServerInformation settings) {
        Properties autos = StringUtils.parseProperties(settings.getProperty("internal_changedautos"));
        for (Enumeration e = components.elements(); e.hasMoreElements();) {
            BaseEntry entry = (BaseEntry) e.nextElement();
            String value = autos.getProperty(entry.getName());
            if (value != null)
                entry.autoStart = Boolean.valueOf(value).booleanValue();
        }
    }

    /**
     * Keeps the hosts directory of the server for the hosts entries of this configuration when
     * the configuration was read without one.
     */
    public final void applyHostSettings(ServerInformation settings) {
        if (hostsDirPath == null || hostsDirPath.equals(""))
            hostsDirPath = settings.getProperty("ag_hostsdirpath");
    }

    /**
     * Reserves the local addresses of the hosts of the given forwards, in configuration order,
     * so that each host keeps its address.
     */
    static void assignLocalIps(AppContext context, ServerInformation settings, LocalForwarding[] forwards) {
        for (int i = 0; forwards != null && i < forwards.length; i++) {
            String[][] hosts = forwards[i].getTable();
            for (int j = 0; j < hosts.length; j++)
                context.getUniqueLocalHostIp(hosts[j][0]);
        }
    }
}
