/*
 * Deletes a list of remote paths once the constructor calls start, recursing depth first so a
 * directory's contents are removed before the directory itself. Each failure to stat, read, remove
 * or rmdir is shown through setSearchText and passed to reportError, and the walk then moves on to
 * the next entry. The cancelled flag is checked before every entry, and goUp is called on control
 * once the top-level loop ends, whether or not the walk was cancelled.
 */
package unnamed;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

public final class DeleteFilesTask extends FileOperationThread {
    private String[] paths;

    public DeleteFilesTask(FileAccessViewInterface view, FileAccessControlInterface map, String[] files) {
        super(view, map);
        paths = files;
        control.setSortKey("Deleting selected files");
        // start comes last, after paths is assigned, so run always sees the array.
        start();
    }

    @Override
    public final void run() {
        FileStat m;

        for (int i = 0; !cancelled && i < paths.length; i++) {
            try {
                m = fileAccess.stat(paths[i]);
            } catch (Exception e) {
                control.setSearchText("Failed to stat '" + paths[i] + "': " + e);
                reportError(e, "fa.err.stat", paths[i]);
                continue;
            }

            if (m.isDirectory()) {
                deleteDirectory(paths[i]);
            } else {
                deleteFile(paths[i]);
            }
        }

        control.goUp();
    }

    private void deleteDirectory(String dir) {
        DirHandle handle;
        FileStat[] files;

        try {
            handle = fileAccess.openDir(dir);
            try {
                files = fileAccess.readDir(handle);
            } finally {
                fileAccess.closeDir(handle);
            }
        } catch (Exception e) {
            control.setSearchText("Failed to readdir '" + dir + "': " + e);
            reportError(e, "fa.err.readdir", dir);
            return;
        }

        for (int i = 0; !cancelled && i < files.length; i++) {
            // Skips the self and parent entries so the recursion cannot walk back into the same
            // directory or up into its parent.
            if (files[i].name.equals(".") || files[i].name.equals("..")) {
                continue;
            }

            String abs = dir + '/' + files[i].name;

            if (files[i].isDirectory()) {
                deleteDirectory(abs);
            } else {
                deleteFile(abs);
            }
        }

        // A cancelled walk leaves the directory in place, since some of its entries may still be
        // there.
        if (!cancelled) {
            try {
                fileAccess.removeDir(dir);
            } catch (Exception e) {
                control.setSearchText("Failed to rmdir '" + dir + "': " + e);
                reportError(e, "fa.err.rmdir", dir);
            }
        }
    }

    private void deleteFile(String file) {
        try {
            fileAccess.deleteRemote(file);
        } catch (Exception e) {
            control.setSearchText("Failed to remove '" + file + "': " + e);
            reportError(e, "fa.err.remove", file);
        }
    }
}
