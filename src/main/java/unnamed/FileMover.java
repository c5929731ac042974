/*
 * Moves remote files to a destination on a background thread that the constructor starts itself. A
 * single file is renamed onto the destination, or into it when the destination is an existing
 * directory, after an overwrite confirmation. Several files are renamed one by one into a
 * destination directory, which is created if missing. Conflict answers, errors and progress counts
 * go through the shared state of FileOperationThread, and control.goUp runs at the end of every
 * run.
 */
package unnamed;

import java.io.File;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

public final class FileMover extends FileOperationThread {
    private String files[];
    private String destination;

    public FileMover(String files[], String destination, FileAccessViewInterface view, FileAccessControlInterface control) {
        super(view, control);
        this.files = files;
        // The destination is normalised to a slash-separated absolute remote path before any use.
        this.destination = (new RemoteFile(fileAccess, destination)).getRemotePath();
        control.setSortKey(new StringBuilder().append("Moving selected files to: ").append(destination).toString());
        // With no files the thread is never started, so neither run nor goUp happens.
        if (this.files.length == 0)
            return;
        totalCount = files.length;
        start();
    }

    @Override
    public final void run() {
        if (files.length == 1) {
            RemoteFile target = new RemoteFile(fileAccess, destination);
            // Example: moving /a/x.txt to an existing directory /b makes the target /b/x.txt.
            if (target.exists() && target.isDirectory()) {
                File f = new File(files[0]);
                target = new RemoteFile(fileAccess, destination, f.getName());
                destination = target.getRemotePath();
            }
            // exists also refreshes target's cached stat; a declined overwrite leaves without
            // moving anything.
            if (target.exists()) {
                if (!view.confirmOverwrite(Messages.getString("fa.err.overwrite.title"), Messages.format("fa.err.overwrite", destination))) {
                    control.goUp();
                    return;
                }
                try {
                    fileAccess.deleteRemote(destination);
                } catch(Exception e) {
                    control.setSearchText(new StringBuilder().append("Failed to remove '").append(destination).append("': ").append(e).toString());
                    reportError(e, "fa.err.remove", destination);
                    control.goUp();
                    return;
                }
            }
            try {
                fileAccess.renameRemote(files[0], destination);
            } catch(Exception e2) {
                control.setSearchText(new StringBuilder().append("Failed to rename '").append(files[0]).append("' to '").append(destination).append("': ").append(e2).toString());
                reportError(e2, "fa.err.rename", files[0]);
            }
            // Counted as done even when the rename failed.
            doneCount++;
        } else {
            moveFiles();
        }
        control.goUp();
    }

    private void moveFiles() {
        RemoteFile destDir = new RemoteFile(fileAccess, destination);
        if (destDir.exists() && !destDir.isDirectory()) {
            view.showNotice(Messages.getString("fa.err.destnodir.title"), Messages.getString("fa.err.destnodir"));
            return;
        }
        // A missing destination is created; if that fails, the whole move is abandoned without a
        // message.
        if (!destDir.isDirectory())
            if (!destDir.mkdir())
                return;
        // doneCount advances on every pass, including skipped files, because continue runs the
        // loop update; a cancel returns without counting.
        for (int i = 0; !cancelled && i < files.length; i++, doneCount++) {
            File f = new File(files[i]);
            RemoteFile target = new RemoteFile(fileAccess, destination, f.getName());
            boolean rmfirst = target.exists();
            if (rmfirst && !overwriteAll) {
                if (skipAll)
                    continue;
                // Answer 1 overwrites this and all later conflicts, 2 skips this file, 3 skips all
                // later conflicts and 4 cancels the rest. Any other answer overwrites just this
                // file.
                int rc = view.askOption(Messages.format("fa.err.overwrite", f.getName()), true);
                switch(rc) {
                case 2:
                    continue;
                case 3:
                    skipAll = true;
                    continue;

                case 1:
                    overwriteAll = true;
                    break;

                case 4:
                    cancelled = true;
                    return;
                }
            }
            if (rmfirst)
                try {
                    target.delete();
                } catch(Exception e) {
                    control.setSearchText(new StringBuilder().append("Failed to remove '").append(target).append("': ").append(e).toString());
                    reportError(e, "fa.err.remove", target);
                    continue;
                }
            try {
                // Each file keeps its own name under the destination directory.
                fileAccess.renameRemote(files[i], target.getRemotePath());
            } catch(Exception e) {
                control.setSearchText(new StringBuilder().append("Failed to rename '").append(files[i]).append("' to '").append(destination).append("': ").append(e).toString());
                reportError(e, "fa.err.rename", files[i]);
            }
        }

    }

}
