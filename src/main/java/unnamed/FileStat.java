package unnamed;

/**
 * SFTP v3 file attributes, plus the entry name for directory listings.
 */
public final class FileStat {
    public boolean hasSize;
    public boolean hasUidGid;
    public boolean hasPermissions;
    public boolean hasTimes;
    public long size;
    public int uid;
    public int gid;
    public int permissions;
    public int atime;
    public int mtime;
    public String name;

    public final boolean isDirectory() {
        return (permissions & 0170000) == 0040000;
    }

    public final boolean isFile() {
        return (permissions & 0170000) == 0100000;
    }
}
