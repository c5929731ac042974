package unnamed;

import java.util.Vector;

/**
 * A folder of the service menu (CONFIG_FOLDER). Record fields: 0 name (<code>_root</code> is the
 * top folder), 1 label, 2 hidden, 3 members (services and folders), [4 read-only members,
 * 5 hidden members].
 */
public final class FolderEntry extends BaseRecord {

    /** Visible unless the server hides the folder. */
    public boolean visible;
    private String[] memberNames;
    private String[] readOnlyNames;
    private String[] hiddenNames;

    /** The folder this one is a member of, or null. */
    private FolderEntry parent = null;

    /** True when a member of the folder can be used. */
    public boolean available = false;

    public BaseRecord[] members = new BaseRecord[0];
    public BaseRecord[] readOnlyMembers = new BaseRecord[0];
    public BaseRecord[] hiddenMembers = new BaseRecord[0];

    private FolderEntry(String name, String label, boolean hidden, String[] members, String[] readOnly,
            String[] hiddenMembers) {
        super(name, label);
        this.visible = !hidden;
        this.memberNames = members;
        this.readOnlyNames = readOnly;
        this.hiddenNames = hiddenMembers;
    }

    public static FolderEntry parse(String line) {
        String[] f = splitFields(line);
        if (f == null || f.length < 4)
            return null;
        boolean hidden;
        try {
            hidden = parseFlag(f[2]);
        } catch (Exception e) {
            return null;
        }
        return new FolderEntry(f[0], f[1], hidden, splitList(f[3]), f.length > 4 ? splitList(f[4]) : new String[0],
                f.length > 5 ? splitList(f[5]) : new String[0]);
    }

    /**
     * Visible unless hidden by the server, or as the user changed it for the server.
     */
    public final boolean isVisible(ServerInformation info) {
        Boolean changed = info != null ? info.getChangedVisible(getName()) : null;
        return changed != null ? changed.booleanValue() : visible;
    }

    /**
     * The labels of the folders from the top down to this one, separated by "/".
     */
    public final String getPath() {
        if (parent == null || getName().equals("_root"))
            return "/";
        String up = parent.getPath();
        return up + (up.endsWith("/") ? "" : "/") + getLabel();
    }

    /**
     * Resolves the member names against the services and folders of the configuration. Unknown
     * names are left out.
     */
    final void link(ServerConfig config) {
        members = resolve(config, memberNames);
        readOnlyMembers = resolve(config, readOnlyNames);
        hiddenMembers = resolve(config, hiddenNames);
        for (int i = 0; i < members.length; i++) {
            if (members[i] instanceof FolderEntry)
                ((FolderEntry) members[i]).parent = this;
            else if (((FdshService) members[i]).isAvailable())
                available = true;
        }
        if (getName().equals("_root"))
            available = true;
    }

    private static BaseRecord[] resolve(ServerConfig config, String[] names) {
        Vector v = new Vector();
        for (int i = 0; i < names.length; i++) {
            Object member = config.services.get(names[i]);
            if (member == null)
                member = config.folders.get(names[i]);
            if (member != null)
                v.add(member);
        }
        BaseRecord[] result = new BaseRecord[v.size()];
        v.copyInto(result);
        return result;
    }

    @Override
    public final String toString() {
        return "folder: name=" + name + " label=" + description + " visible=" + visible;
    }
}
