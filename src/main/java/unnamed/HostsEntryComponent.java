package unnamed;

/**
 * Hosts entry component (CONFIG_CMP_HOSTSENTRY): a host name, with an optional alias, that is
 * written to the hosts file while the component runs.
 * <p>
 * Record fields: 0 name, 1 description, 2 enabled, 3 entry <code>{host [alias]}</code>.
 */
public final class HostsEntryComponent extends TableSource {

    /** The host name and its optional alias, separated by a space. */
    public String entry;

    private HostsEntryComponent(String name, String description, boolean enabled, String entry) {
        super(name, description, enabled, null, null);
        this.entry = entry;
    }

    public static HostsEntryComponent parse(String line) {
        String[] f = splitFields(line);
        if (f == null || f.length < 4)
            return null;
        try {
            return new HostsEntryComponent(f[0], f[1], parseFlag(f[2]), f[3]);
        } catch (Exception e) {
            System.err.println("FDSHHostsEntry, Bad hosts entry component: " + line);
            return null;
        }
    }

    @Override
    public final String getTypeName() {
        return "HostsEntry";
    }

    @Override
    public final String[][] getTable() {
        String[] names = splitList(entry);
        if (names.length == 0)
            return new String[0][];
        return new String[][] { { names[0], names.length > 1 ? names[1] : null } };
    }

    @Override
    public final String toString() {
        return "hostsentry: name=" + name + " desc=" + description + " entry=" + entry;
    }

    @Override
    protected final boolean tryStart(ClientSession session, AppContext context, FdshService service,
            boolean firststart) throws IptProtocolException {
        if (firststart) {
            if (!addHostsEntry(context, session))
                throw new IptProtocolException(Messages.format("fdsh.ipaccess.error5", description),
                        Messages.getString("fdsh.ipaccess.error6"));
            hostsEntry = true;
            session.putAttribute(name, this);
        }
        context.messageListener.onWarning(session.sessionId, name);
        return true;
    }

    @Override
    protected final void doStop(ClientSession session, AppContext context) throws IptProtocolException {
        session.removeAttribute(name);
        if (hostsEntry && !removeHostsEntry(context, session))
            context.messageListener.onAlert(session.sessionId, name, Messages.getString("fdsh.ipaccess.error4"), null);
        hostsEntry = false;
        context.messageListener.onInfo(session.sessionId, name);
    }
}
