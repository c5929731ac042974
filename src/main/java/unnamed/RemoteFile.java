/*
 * Represents a path on a remote file session as a java.io.File. Path handling is local and purely
 * textual, while stat information is fetched from the session on first need and cached; exists
 * always fetches it anew and refreshes the cache. Methods that need stat data either return false
 * on failure or let an unchecked SecurityException through.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

public final class RemoteFile extends File {
    public FileAccessSession fileAccess;
    private FileStat info;
    private String canonicalPath;
    private String absolutePath;
    /**
     * canWrite reports the inverse of this flag and nothing else.
     */
    boolean readOnly = false;

    public RemoteFile(FileAccessSession fa, String path, FileStat info) {
        // The stat's name becomes the child name under path.
        super(path, info.name);
        fileAccess = fa;
        this.info = info;
    }

    public RemoteFile(FileAccessSession fa, String path) {
        super(path);
        fileAccess = fa;
    }

    public RemoteFile(FileAccessSession fa, String dir, String path) {
        super(dir, path);
        fileAccess = fa;
    }

    public RemoteFile(RemoteFile parent, String path) {
        super(parent, path);
        fileAccess = parent.fileAccess;
    }

    private void loadInfo() {
        if (info != null)
            return;
        try {
            info = fileAccess.stat(getRemotePath());
        } catch(Exception e) {
            // Wrapped in an unchecked exception because the File methods that call this cannot
            // declare checked ones.
            throw new SecurityException(e);
        }
    }

    public static RemoteFile create(FileAccessSession fa, String path, String name) {
        // Builds an entry from a fixed stat without asking the session, so no remote call is made.
        FileStat fs = new FileStat();
        fs.permissions = 16384;
        fs.name = name;
        return new RemoteFile(fa, path, fs);
    }

    @Override
    public final File getParentFile() {
        String parent = super.getParent();
        if (parent == null)
            return null;
        else
            return new RemoteFile(fileAccess, parent);
    }

    @Override
    public final boolean canWrite() {
        return !readOnly;
    }

    @Override
    public final long length() {
        loadInfo();
        return info.size;
    }

    @Override
    public final String getAbsolutePath() {
        // Returns the path as given, without resolving it against any working directory.
        return super.getPath();
    }

    @Override
    public final String getCanonicalPath() {
        if (canonicalPath != null)
            return canonicalPath;
        Vector path = new Vector();
        // Resolves . and .. by text alone and caches the result; a .. at the top is dropped.
        // Example with / as separator: /a/./b/../c gives /a/c, and /.. gives /.
        for(StringTokenizer st = new StringTokenizer(super.getPath(), separator); st.hasMoreTokens();) {
            String t = st.nextToken();
            if (t.equals("."))
                continue;
            if (t.equals("..")) {
                if (path.size() > 0)
                    path.remove(path.size() - 1);
                continue;
            }
            path.add(t);
        }

        if (path.size() > 0) {
            StringBuffer b = new StringBuffer();
            for(Iterator i = path.iterator(); i.hasNext(); b.append((String)i.next()))
                b.append(separator);

            canonicalPath = b.toString();
        } else {
            canonicalPath = separator;
        }
        return canonicalPath;
    }

    @Override
    public final File getCanonicalFile() {
        RemoteFile rf = new RemoteFile(fileAccess, getCanonicalPath());
        // The copy shares the cached stat, so it needs no remote call for it.
        rf.info = info;
        return rf;
    }

    @Override
    public final long lastModified() {
        loadInfo();
        // The stat's mtime is scaled by 1000 because File.lastModified reports milliseconds; for
        // example, 1700 becomes 1700000.
        return (long)info.mtime * 1000L;
    }

    @Override
    public final boolean isFile() {
        // Any stat failure reads as not a file rather than as an exception; isDirectory does the
        // same.
        try {
            loadInfo();
            return info.isFile();
        } 
        catch(Exception e) {
            return false;
        }
    }

    @Override
    public final boolean isDirectory() {
        try {
            loadInfo();
            return info.isDirectory();
        }
        catch(Exception e) {
            return false;
        }
    }

    @Override
    public final boolean exists() {
        try {
            // Always asks the session again and replaces the cached stat, so a later isDirectory
            // sees fresh data.
            info = fileAccess.stat(getRemotePath());
            return true;
        }
        catch(Exception e) {
            return false;
        }
    }
    
    @Override
    public final boolean delete()
    {
        try {
            fileAccess.deleteRemote(getRemotePath());
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    @Override
    public final boolean mkdir() {
        try {
            fileAccess.createDirectory(getRemotePath(), new FileStat());
            return true;
        }
        catch(Exception e) {
            return false;
        }
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    public final Icon getFileIcon() {
        // With no stat loaded, the entry is shown as a folder.
        if (info != null && !info.isDirectory())
            return FileIcons.getLargeIcon(getName());
        else
            return FileIcons.getLargeFolderIcon();
    }

    public final Icon getFolderIcon() {
        if (info != null && !info.isDirectory())
            return FileIcons.getSmallIcon(getName());
        else
            return FileIcons.getSmallFolderIcon();
    }

    public static int getDefaultIconSize() {
        return FileIcons.largeIconSize();
    }

    public final String getRemotePath() {
        if (absolutePath != null)
            return absolutePath;
        Vector path = new Vector();
        // Splits on the local separator and rejoins with /, which also drops empty segments, and
        // caches the result. Example: a path a\b on a system whose separator is \ gives /a/b, and
        // an empty path gives /.
        for(StringTokenizer st = new StringTokenizer(getPath(), separator); st.hasMoreTokens(); path.add(st.nextToken()));
        if (path.size() > 0) {
            StringBuffer b = new StringBuffer();
            for(Iterator i = path.iterator(); i.hasNext(); b.append((String)i.next()))
                b.append('/');

            absolutePath = b.toString();
        } else {
            absolutePath = "/";
        }
        return absolutePath;
    }

    public final boolean isRoot() {
        // True for an empty path or a single character such as /.
        return getPath().length() <= 1;
    }
}
