package unnamed;

/**
 * File access component (CONFIG_CMP_FILE): mounts a path of the server and opens the file access
 * window on it.
 * <p>
 * Record fields: 0 name, 1 description, 2 enabled, 3 autostart, 4 path (a share: the window's
 * root /path), 5 mount options or <code>-</code>, [6 writable, 7 folders may be created] (both
 * default to 1).
 */
public final class FileAccessEntry extends ReferencedService {

    String path;
    String options;
    boolean writable;
    boolean allowCreate;

    private FileAccessEntry(String name, String description, boolean enabled, String path, String options,
            boolean writable, boolean allowCreate) {
        super(name, description, enabled);
        this.path = path;
        this.options = options;
        this.writable = writable;
        this.allowCreate = allowCreate;
    }

    public static FileAccessEntry parse(String line) {
        String[] f = splitFields(line);
        if (f == null || f.length < 6)
            return null;
        try {
            FileAccessEntry fa = new FileAccessEntry(f[0], f[1], parseFlag(f[2]), f[4], f[5].equals("-") ? null : f[5],
                    f.length > 6 ? parseFlag(f[6]) : true, f.length > 7 ? parseFlag(f[7]) : true);
            fa.autoStart = parseFlag(f[3]);
            return fa;
        } catch (Exception e) {
            System.err.println("FDSHFileAccess, Bad file access component: " + line);
            return null;
        }
    }

    @Override
    public final String getTypeName() {
        return "FileAccess";
    }

    @Override
    public final String toString() {
        return "file: name=" + name + " desc=" + description + " path=" + path;
    }

    /**
     * Enables the component, mounts its path (asking for a password when the server wants one)
     * and opens the window. Runs on every start, so a second start brings the window up again.
     */
    @Override
    protected final boolean tryStart(ClientSession session, AppContext context, FdshService service,
            boolean firststart) throws IptProtocolException {
        String errorMessage = Messages.getString("fdsh.file.error");
        String err;
        if (firststart) {
            if ((err = session.protocol.sendKeyword("FILE", name, "on")) != null)
                throw new IptProtocolException(errorMessage, err);
            if ((err = session.protocol.mount(path, options)) != null) {
                String[] value = Platform.chooseItems(Platform.localize(Messages.getString("fdsh.file.passwd.title")),
                        Messages.format("fdsh.file.passwd.info", path),
                        new String[] { Messages.getString("fdsh.file.passwd") }, new boolean[] { true });
                if (value == null || value.length == 0 || (err = session.protocol.mount(path, value[0])) != null) {
                    session.protocol.sendKeyword("FILE", name, "off");
                    throw new IptProtocolException(errorMessage, err != null ? err : "");
                }
            }
            session.putAttribute(name, this);
        }
        // the window is built and changed on the event thread; its first flag allows new
        // folders, its second all other writes
        final ClientSession host = session;
        final boolean[] opened = new boolean[1];
        try {
            java.awt.EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    opened[0] = Platform.verify(host, description, path, allowCreate, writable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!opened[0])
            return false;
        context.messageListener.onWarning(session.sessionId, name);
        return true;
    }

    @Override
    protected final void doStop(ClientSession session, AppContext context) throws IptProtocolException {
        session.removeAttribute(name);
        session.protocol.sendKeyword("FILE", name, "off");
        Platform.report(session, name, "/" + path);
        context.messageListener.onInfo(session.sessionId, name);
    }
}
