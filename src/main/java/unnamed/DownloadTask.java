package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

/**
 * Downloads remote files and directories. The constructors without the flag start the task at
 * once; prepare() and getLocalFiles() wait until it has finished.
 */
public final class DownloadTask extends FileOperationThread {
    // Downloads currently in progress
    private static Vector downloads = new Vector();

    private RemoteFile[] files;
    private File target;
    private boolean toFile;
    private boolean silent;
    // the remote file goes to target itself instead of into it
    private File[] localFiles;
    private DirHandle openHandle;
    private Object lock = new Object();

    /**
     * Downloads the files into the local directory target.
     */
    public DownloadTask(RemoteFile[] files, File target, FileAccessViewInterface view,
            FileAccessControlInterface control) {
        this(files, target, view, control, false);
        start();
    }

    /**
     * Downloads one file to the local file dest.
     */
    public DownloadTask(RemoteFile file, File dest, FileAccessViewInterface view,
            FileAccessControlInterface control) {
        this(new RemoteFile[] { file }, dest, view, control, false);
        this.toFile = true;
        start();
    }

    /**
     * Downloads the files into the local directory target without dialogs; the caller starts it.
     */
    public DownloadTask(RemoteFile[] files, File target, FileAccessViewInterface view,
            FileAccessControlInterface control, boolean silent) {
        super(view, control);
        this.files = files;
        this.target = target;
        this.silent = silent;
        synchronized (downloads) {
            downloads.add(this);
        }
    }

    public static int activeCount() {
        synchronized (downloads) {
            return downloads.size();
        }
    }

    /**
     * Waits for the download to finish.
     */
    public final void prepare() {
        waitFor();
    }

    /**
     * Waits for the download to finish and returns the local files written at the top level.
     */
    public final File[] getLocalFiles() {
        waitFor();
        return localFiles;
    }

    @Override
    public final void run2() {
        control.setSortKey("Cancel download");
        cancelled = true;
        synchronized (lock) {
            if (openHandle != null) {
                try {
                    fileAccess.closeHandle(openHandle);
                } catch (Exception e) {
                }
                openHandle = null;
            }
        }
    }

    @Override
    public final void run() {
        try {
            long totalSize = totalSize(files);
            control.setSortKey("Total download size: " + totalSize);
            progress = view.getFileRow(totalSize, false);
            progress.onError(this);

            Vector written = new Vector();
            for (int i = 0; !cancelled && i < files.length; i++) {
                File local = toFile ? target : new File(target, files[i].getName());
                download(files[i], local);
                written.add(local);
            }
            localFiles = (File[]) written.toArray(new File[written.size()]);

            progress.onStart();
        } finally {
            synchronized (downloads) {
                downloads.remove(this);
            }
        }
    }

    private long totalSize(RemoteFile[] list) {
        long size = 0;
        for (int i = 0; i < list.length; i++) {
            totalCount++;
            if (list[i].isDirectory())
                size += totalSize(listDir(list[i]));
            else
                size += list[i].length();
        }
        return size;
    }

    private RemoteFile[] listDir(RemoteFile dir) {
        Vector v = new Vector();
        try {
            DirHandle handle = fileAccess.openDir(dir.getRemotePath());
            FileStat[] entries;
            try {
                entries = fileAccess.readDir(handle);
            } finally {
                fileAccess.closeDir(handle);
            }
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].name.equals(".") || entries[i].name.equals(".."))
                    continue;
                v.add(new RemoteFile(fileAccess, dir.getRemotePath(), entries[i]));
            }
        } catch (Exception e) {
            control.setSearchText("Failed to readdir '" + dir.getRemotePath() + "': " + e);
        }
        return (RemoteFile[]) v.toArray(new RemoteFile[v.size()]);
    }

    private void download(RemoteFile src, File dest) {
        if (src.isDirectory()) {
            dest.mkdirs();
            RemoteFile[] children = listDir(src);
            for (int i = 0; !cancelled && i < children.length; i++)
                download(children[i], new File(dest, children[i].getName()));
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            if (!silent)
                reportError(e, "fa.err.download.local", dest);
            doneCount++;
            return;
        }
        try {
            DirHandle handle;
            synchronized (lock) {
                handle = fileAccess.openForRead(src.getRemotePath());
                handle.owner = this;
                openHandle = handle;
            }
            progress.onStatus(src.getName());
            fileAccess.downloadStream(handle, out, src.length());
            synchronized (lock) {
                openHandle = null;
            }
            out.close();
        } catch (Exception e) {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e1) {
            }
            if (!cancelled) {
                control.setSearchText("Failed to download '" + src.getRemotePath() + "' => '" + dest + "': " + e);
                if (!silent)
                    reportError(e, "fa.err.download", src.getRemotePath());
            }
            if (e instanceof AbortException)
                cancelled = true;
        }
        doneCount++;
    }
}
