package unnamed;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

/** <font size=-1>
 * FileTableModel implements FileAccessControlInterface and provides the table model
 * of a remote directory listing. It controls the file access view and starts the
 * file transfer tasks.
 * </font>
 * @see FileAccessControlInterface
 */

public final class FileTableModel extends AbstractTableModel implements
        FileAccessControlInterface {

    /**
     * The view to be controlled by this model.
     * @see FileAccessViewInterface
     */
    public FileAccessViewInterface view;

    /**
     * A Vector of RemoteFile objects. These represents the directory content listed
     * last in this session.
     */
    private Vector entries = new Vector();

    /**
     * The current remote directory
     */
    private RemoteFile currentDir;

    /**
     * The last selected rows
     */
    private int[] selectedRows;

    /**
     * The row number that should be edited.
     */
    private int editRow = -1;

    /**
     * Index number of a new row that has been added but not edited
     */

    private int newRow = -1;

    /**
     * The current host this listing belongs to
     */
    public ClientSession host;

    /**
     * The remote file system session used to list and change files on the server.
     */
    private FileAccessSession fileSystem;

    /**
     * The date format used to display date and times.
     */
    private DateFormat dateFormat;

    /**
     * The labels of all roots.
     */
    public ArrayList names;

    /**
     * An array of all root paths.
     */
    public ArrayList paths;

    /**
     * Keyed by root path, holding a Boolean. A root with no entry counts as writable (see
     * isRootWritable).
     */
    public HashMap rootWritable;
    /**
     * Writability of the current directory's root, set on each rename() and read by the details
     * panel and the button state.
     */
    private boolean writable;

    /**
     * Keyed by root path, holding a Boolean. A root with no entry counts as not read-only.
     */
    public HashMap rootReadOnly;
    private boolean readOnlyRoot;

    /**
     * FileInvokeSync objects started by enterDirectory(). refresh() stops them and getEntryCount()
     * interrupts them.
     */
    private Vector runningInvokes = new Vector();

    public int sortColumn = 0;

    /**
     * Set once by refresh(); changeDirectory() and refresh() do nothing after that.
     */
    private boolean disposed = false;

    /**
     * Filtering happens in rename(), so changing this only takes effect on the next listing.
     */
    public boolean showHidden = false;

    /**
     * Creates a FileTableModel object.
     * @param viewInterface The view class to be managed by this model.
     * @param host The host that this FileTableModel belongs to
     */

    public FileTableModel(FileAccessViewInterface viewInterface,
            ClientSession host) throws RemoteException {
        this.view = viewInterface;
        this.host = host;

        new StringBuilder().append(Integer.toString(host.hashCode())).append(':');

        names = new ArrayList();
        paths = new ArrayList();
        rootWritable = new HashMap();
        rootReadOnly =
                new HashMap();

        // All listing, stat, mkdir and close calls of this model go through this session on the
        // host's transport.
        fileSystem = new FileAccessSession(host.transport, false);

        // Registers this model on the host; refresh() clears it again.
        host.fileAccess = this;
        dateFormat =
                DateFormat.getDateTimeInstance(DateFormat.SHORT,
                        DateFormat.SHORT);
    }

    /**
     * Removes a root label and its path. Reloads the listing if the top is shown,
     * or goes to the top if the current directory lies inside the removed root.
     * @param label The root label string
     */
    @Override
    public final void changeDirectory(String label) {
        // A disposed model no longer has an open session or view to update.
        if (disposed) {
            return;
        }

        if (host.disconnectRequested) {
            return;
        }

        // id the root
        int i = names.indexOf(label);

        // An unknown label is ignored, so removing the same root twice is harmless.
        if (i == -1) {
            return;
        }

        // names and paths are parallel lists, so the path must be read before the index is
        // removed.
        String path = (String)paths.get(i);

        // remove all references to it
        names.remove(i);
        // Both lists lose the same index to stay aligned; the root flags are keyed by path, not
        // index.
        paths.remove(i);
        view.displayItems(names.iterator());
        rootWritable.remove(path);
        rootReadOnly.remove(path);

        // currentDir must already be set here. At the top level the listing is reloaded so the
        // removed root disappears.
        if (currentDir.isRoot()) {
            goUp();
        }
        else {
            // Matches the removed root itself or a directory below it.
            String current = currentDir.getRemotePath();
            if (current.equals(path) || current.startsWith(path + "/")) {
                // go to top
                rename("/");
            }
        }
    }

    /**
     *  Change the view mode: 2=details, 1=list, 0=icons
     * @param col The view mode
     */
    @Override
    public final void setSortColumn(int col) {
        // Only 0, 1 and 2 change the stored mode; any other value stores nothing but still reaches
        // the view.
        if (col == 2) {
            host.settings.setFileAccessViewMode("details");
        }
        else if (col == 1) {
            host.settings.setFileAccessViewMode("list");
        }
        else if (col == 0) {
            host.settings.setFileAccessViewMode("icons");
        }

        view.scrollToRow(col);
    }

    /**
     * Toggle whether to show hidden files or not
     * @param show Whether the hidden files should be shown.
     */
    @Override
    public final void setShowHidden(boolean show) {
        showHidden = show;
        // Persisted in the host settings, then the current directory is listed again so the filter
        // applies.
        host.settings.setBoolean("fileaccess_show_hidden", showHidden);
        view.setBusy(showHidden);
        goUp();
    }

    /**
     * Lists the current directory again.
     */
    @Override
    public final void goUp() {
        // The transfer tasks call this on their own threads; the listing updates the view, so it
        // runs on the event thread (else it can deadlock with the view's painting).
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    goUp();
                }
            });
            return;
        }
        // Requires currentDir to be non-null, as set by getCurrentDirectory() or an earlier
        // rename().
        rename(currentDir.getRemotePath());
    }

    @Override
    public final RemoteFile getCurrentDirectory() {
        // Created lazily on first request as the top "/" of all roots.
        if (currentDir == null) { // create the roots file
            currentDir = new RemoteFile(fileSystem, "/");
        }

        return currentDir;
    }

    /**
     *  Selects rows in the file browser and show it's stats in ui
     * @param rows The rows to be selected (0 based)
     */
    @Override
    public final void selectRows(int[] rows) {
        // Each row index is an index into entries; an index outside it makes Vector.get throw.
        RemoteFile[] selection = new RemoteFile[rows.length];

        // The caller's array is kept as is, not copied.
        selectedRows = rows;
        int dirs = 0;
        int files = 0;

        for (int i = 0; i < rows.length; i++) { // store selected rows
            selection[i] = (RemoteFile)entries.get(rows[i]);

            if (selection[i].isDirectory()) {
                dirs++;
            }
            else {
                files++;
            }
        }

        // show details
        StringBuffer details = new StringBuffer();

        if (files + dirs == 1) { // one selected
            details.append("<b>");
            details.append(selection[0].getName());
            details.append("</b><br>");

            // The access note follows one rule in every branch: not writable gives "ro", writable
            // and not read-only gives "wo", writable and read-only root adds nothing.
            if (!writable) {
                details.append(Messages.getString("fa.details.ro"));
            }
            else if (!readOnlyRoot) {
                details.append(Messages.getString("fa.details.wo"));
            }

            details.append(Messages.getString("fa.details.modified"));
            details.append(dateFormat.format(new Date(selection[0]
                    .lastModified())));

            // A size is shown only for a single file, never for a single directory.
            if (files == 1) { // show size
                details.append("<br>");
                details.append(Messages.getString("fa.details.size"));
                details.append(StringUtils.formatSize(selection[0].length()));
            }
        }
        else if ((files + dirs) > 1) { // many files
            details.append(selection.length);
            details.append(' ');
            details.append(Messages.getString("fa.details.items"));

            details.append("<br>");

            if (!writable) {
                details.append(Messages.getString("fa.details.ro"));
            }
            else if (!readOnlyRoot) {
                details.append(Messages.getString("fa.details.wo"));
            }

            // calculate total size
            if (dirs == 0) {
                // calculate file size
                long totsize = 0;

                for (int i = 0; i < selection.length; i++) {
                    totsize += selection[i].length();
                }

                details.append(Messages.getString("fa.details.totsize"));
                details.append(StringUtils.formatSize(totsize));
            }
        }
        else if (((files + dirs) == 0) && currentDir.isRoot()) {
            details.append("<b>");
            details.append(Messages.getString("fa.details.top"));
            details.append("</b><br>");
            details.append(Messages.getString("fa.details.ro"));
        }
        else {
            if ((files + dirs) == 0) { // nothing selected
                if (currentDir != null) {
                    String path = currentDir.getRemotePath();
                    // Matches only when the current directory is exactly a root path, not a
                    // directory below it.
                    int index = paths.indexOf(path);

                    if (index != -1) { // root is selected
                        details.append("<b>");
                        details.append(names.get(index));
                        details.append("</b><br>");

                        if (!writable) {
                            details.append(Messages.getString("fa.details.ro"));
                        }
                        else if (!readOnlyRoot) {
                            details.append(Messages.getString("fa.details.wo"));
                        }

                        try {
                            // Free and total space are block counts times block size, e.g. 1000
                            // free blocks × 4096 bytes = 4,096,000 bytes.
                            FileSystemStats stats = fileSystem.statFs(path);
                            details.append(Messages
                                    .getString("fa.details.free"));
                            details.append(StringUtils.formatSize(stats.freeBlocks
                                    * stats.blockSize));
                            details.append("<br>");
                            details.append(Messages
                                    .getString("fa.details.totsize"));
                            details.append(StringUtils.formatSize(stats.totalBlocks
                                    * stats.blockSize));
                        }
                        catch (Exception ex) {
                            // On failure the panel keeps the name and access note, and the failure
                            // is only logged at level 2.
                            setSortKey("Failed to statvfs filesystem");
                        }
                    }
                    else { // show current dir info
                        details.append("<b>");
                        details.append(currentDir.getName());
                        details.append("</b><br>");

                        if (!writable) {
                            details.append(Messages.getString("fa.details.ro"));
                        }
                        else if (!readOnlyRoot) {
                            details.append(Messages.getString("fa.details.wo"));
                        }

                        details.append(Messages.getString("fa.details.modified"));
                        details.append(dateFormat.format(new Date(currentDir
                                .lastModified())));
                    }
                }
            }
        }

        view.showInfo(details.toString());
        view.selectCell(dirs, files);
    }

    /**
     * Get the currently selected rows in the file browser
     * @return An array of integers with the row indices.
     */

    @Override
    public final int[] getSelectedRows() {
        return selectedRows;
    }

    /**
     * Get the number of files currently selected.
     * @return The count of files selected.
     */

    @Override
    public final int getTransferCount() {
        // Returns 0 before the first selection.
        if (selectedRows != null) {
            return selectedRows.length;
        }

        return 0;
    }

    /**
     * Returns the first currently selected file or directory.
     * @return The first selected RemoteFile object or null if nothing's selected.
     */

    @Override
    public final RemoteFile getSelectedFile() {
        if ((selectedRows != null) && (selectedRows.length > 0)) {
            return (RemoteFile)entries.get(selectedRows[0]);
        }

        return null;
    }

    /**
     * Delete the currently selected files and directories.
     */
    @Override
    public final void cancelTransfer() {
        String[] fileList = new String[selectedRows.length];

        // make array of filenames
        for (int i = 0;
             (selectedRows != null) && (i < selectedRows.length); i++) {
            fileList[i] =
                    ((RemoteFile)entries.get(selectedRows[i])).getRemotePath();
        }

        // check root writability
        if (fileList.length > 0) {
            // Only the root of the first path is checked; all rows come from one listing and so
            // share the current root.
            boolean ok = isRootWritable(fileList[0]);

            if (!ok) {
                showNoWriteError();

                return;
            }
        }

        // The task is constructed and not kept; this method does nothing more with it.
        new DeleteFilesTask(view, this, fileList);
    }

    /**
     * Download the selected files from the server.
     * @param target The local destination of the downloaded files.
     */

    @Override
    public final void addFile(File target) {
        RemoteFile[] remoteFiles = new RemoteFile[selectedRows.length];

        for (int i = 0;
             (selectedRows != null) && (i < selectedRows.length); i++) {
            remoteFiles[i] = (RemoteFile)entries.get(selectedRows[i]);
        }

        // One task downloads all selected entries into the local target.
        new DownloadTask(remoteFiles, target, view, this);
    }

    /**
     * Download a single file from the server.
     * @param src The remote file to download.
     * @param dest The local destination of the file.
     */
    @Override
    public final void moveTo(RemoteFile src, File dest) {
        new DownloadTask(src, dest, view, this);
    }

    /**
     * Move the selected files to another directory on the server.
     * @param dirName The destination path on the server.
     */
    @Override
    public final void createFolder(String dirName) {
        String[] fileList = new String[selectedRows.length];

        // make array of filenames
        for (int i = 0;
             (selectedRows != null) && (i < selectedRows.length); i++) {
            fileList[i] =
                    ((RemoteFile)entries.get(selectedRows[i])).getRemotePath();
        }

        // check root writability
        if (fileList.length > 0) {
            boolean ok = isRootWritable(fileList[0]);

            if (!ok) {
                showNoWriteError();

                return;
            }
        }

        // move the files
        new FileMover(fileList, dirName, view, this);
    }

    /**
     * Move a directory or filename from one place to another on the server.
     * @param srcFiles The source paths as a List of RemoteFile objects.
     * @param dstPath The destination path on the server
     */

    @Override
    public final void moveRemoteFiles(List srcFiles, RemoteFile dstPath) {
        // An empty list returns before any writability check or message.
        if (srcFiles.size() == 0) {
            return;
        }

        String[] fileList = new String[srcFiles.size()];

        for (int i = 0; i < fileList.length; i++) {
            fileList[i] = ((RemoteFile)srcFiles.get(i)).getRemotePath();
        }

        // check root writability
        if (fileList.length > 0) {
            // Only the root of the first source path is checked.
            boolean ok = isRootWritable(fileList[0]);

            if (!ok) {
                showNoWriteError();

                return;
            }
        }

        // move the files
        new FileMover(fileList, dstPath.getRemotePath(), view, this);
    }

    /**
     * Change to a directory and list its content.
     * @param newPath The path of the directory to change to.
     */
    @Override
    public final void rename(String newPath) {
        // Drop is enabled while listing and disabled at the end; both exception handlers fall
        // through to that line.
        view.setDropEnabled(true);

        // Backslash separators are turned into '/', so "\data\x" becomes "/data/x".
        newPath = newPath.replace('\\', '/');

        RemoteFile newDir = new RemoteFile(fileSystem, newPath);
        try {
            view.showError(newPath);
            boolean ok = isRootWritable(newPath);
            writable = ok;

            // check to find current root and it's 'ro' flag
            int root = newPath.indexOf('/', 1);
            String rootPath = null;

            if (root != -1) {
                rootPath = newPath.substring(0, root);
            }
            else {
                rootPath = newPath;
            }

            Object ro = rootReadOnly.get(rootPath);

            if (ro != null) {
                readOnlyRoot = ((Boolean)ro).booleanValue();
            }
            else {
                readOnlyRoot = false;
            }

            view.setButtonsEnabled(writable, readOnlyRoot);

            // update the current path.
            currentDir = newDir;
            currentDir.readOnly = !writable;

            // read all entries.
            String path = newDir.getRemotePath();
            DirHandle dirHandle = fileSystem.openDir(path);
            FileStat[] entries1;
            // This read-only flag is pushed onto a child only when true; otherwise the child keeps
            // its own flag.
            boolean readOnly;
            try {
                entries1 = fileSystem.readDir(dirHandle);
                readOnly = !newDir.canWrite();
            }
            finally {
                fileSystem.closeDir(dirHandle);
            }

            setSortKey("list '" + path + "'");

            Vector v = new Vector();

            for (int i = 0; i < entries1.length; i++) {
                // skip '.' and '..' directory entries.
                if (entries1[i].name.equals(".") ||
                        entries1[i].name.equals("..")) {
                    continue;
                }

                // skip hidden Unix files
                if (!showHidden && entries1[i].name.startsWith(".")) {
                    continue;
                }

                RemoteFile priv = new RemoteFile(fileSystem, newDir
                        .getPath(), entries1[i]);

                if (readOnly) {
                    priv.readOnly = readOnly;
                }

                v.add(priv);
            }

            // The new listing replaces the old one in a single assignment, and the selection is
            // cleared after it because old row indices no longer match.
            entries = v;
            newRow = -1;
            clearSelection();
            view.hideProgress();
            fireTableDataChanged();
        }
        catch (SshProtocolException ex) { // permission denied
            ex.printStackTrace();
            setSortKey("chdir '" + newPath + "': permission denied");
            showError("fa.err.chdir.noperm", "fa.err.chdir.noperm.details",
                    newPath, ex);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            setSearchText("chdir '" + newPath + "': " + ex);
            showError("fa.err.chdir", "fa.err.chdir.details", newPath, ex);
        }

        view.setDropEnabled(false);
    }

    /**
     * Changes to the root path with the given label.
     * @param pathId The root label
     */

    @Override
    public final void deleteEntry(String pathId) {
        // id entry
        int ix = names.indexOf(pathId);

        // An unknown label is ignored.
        if (ix == -1) {
            return;
        }

        rename((String)paths.get(ix));
    }

    /**
     * Add a row to the view and call copySelection()
     */
    @Override
    public final void clearPending() {
        // The top level is never writable, so no folder row can be added there.
        if (!canWriteTo(currentDir)) {
            showNoWriteError();

            return;
        }

        // add a new row
        RemoteFile newEntry =
                RemoteFile.create(fileSystem, currentDir.getRemotePath(),
                        Messages.getString("fa.newdir"));

        // newRow is the index of the placeholder row appended at the end; it stays set until
        // discardNewRow() or setValueAt() handles it.
        newRow = entries.size();
        entries.add(newEntry);
        fireTableRowsInserted(newRow, newRow);
        view.selectRow(newRow);
        // copySelection() reads selectedRows, so it edits the new row only if view.selectRow() has
        // updated the selection through selectRows().
        copySelection();
    }

    /**
     * Upload a file onto the remote server
     * @param src The source of the file to be uploaded
     */

    @Override
    public final void saveFile(File src) {
        // is current directory writable
        if (!canWriteTo(currentDir)) {
            showNoWriteError();

            return;
        }

        // start the copy
        new UploadTask(new File[] {src}, currentDir, view, this,
                !readOnlyRoot);
    }

    /**
     * Enable renaming
     */

    @Override
    public final void copySelection() {
        if ((selectedRows != null) && (selectedRows.length > 0)) {
            // is current directory writable
            if (!canWriteTo(currentDir)) {
                showNoWriteError();

                return;
            }

            // editRow is consumed once: isCellEditable() clears it on its first call.
            editRow = selectedRows[0];
            view.scrollTo(selectedRows[0]);
        }
    }

    /**
     * Stop editing and discard a new row that has not been edited
     */

    @Override
    public final void pasteSelection() {
        editRow = -1;
        discardNewRow();
    }

    /**
     * Import some external or internal files.
     * @param files The List of File objects to be copied.
     * @param dstPath remote target path
     */

    @Override
    public final void importFiles(List files, RemoteFile dstPath) {
        if (files.size() == 0) {
            return;
        }

        // is current directory writable
        if (!canWriteTo(dstPath)) {
            showNoWriteError();

            return;
        }

        Object o = files.get(0);

        // check for internal action
        if (o instanceof RemoteFile) { // this is a local filemanager copy

            return;
        }

        // check for external action
        new UploadTask((File[])files.toArray(new File[0]), dstPath,
                view, this, !readOnlyRoot);
    }

    /**
     * Closes the connection and stops any running tasks.
     */

    @Override
    public final void refresh() {
        if (disposed) {
            return;
        }

        // Set first, so a second call returns at once.
        disposed = true;
        // note the current file position
        host.settings.setProperty("fileaccess_position", view
                .getCurrentPath());

        view.resetView();
        host.fileAccess = null;

        // stop all invokes
        FileInvokeSync sync = null;
        // Each running invoke is flagged to stop and its local temp directory is deleted.
        Iterator iter = this.runningInvokes.iterator();

        while (iter.hasNext()) {
            sync = (FileInvokeSync)iter.next();
            sync.stopRequested = true;
            // delete temp dir
            FileUtils.deleteTree(sync.localDir);
        }

        // Errors while closing the session are ignored, since the model is already detached.
        try {
            fileSystem.close();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Enters a directory or do a call-back for a file.
     * @param entry The RemoteFile object containing the directory or file to inspect.
     * @see RemoteFile
     */

    @Override
    public final void enterDirectory(RemoteFile entry) {
        if (entry.isDirectory()) {
            rename(entry.getRemotePath());
        }
        else { // inspect
            // Opening a file does nothing unless invoking is enabled in the settings.
            if (host.settings.getBoolean("fileaccess_enable_invoke")) {
                // spawn the sync class
                FileInvokeSync sync = new FileInvokeSync(entry, host.settings,
                        this.view, this);
                runningInvokes.add(sync);
            }
        }
    }

    /**
     * Returns the remote file system session used by this instance.
     *
     * @return The FileAccessSession object used by this instance.
     */
    @Override
    public final FileAccessSession getListing() {
        return fileSystem;
    }

    /**
     * Interrupts the running invokes and returns the current count of running transactions.
     * <font size=-1>
     * A transaction is a download or upload from/to a server.
     * </font>
     * @return The numerical count of transactions.
     */
    @Override
    public final int getEntryCount() {
        // Calling this interrupts every running invoke, so it is not a pure query.
        FileInvokeSync sync = null;
        Iterator iter = this.runningInvokes.iterator();

        while (iter.hasNext()) {
            sync = (FileInvokeSync)iter.next();
            sync.interrupt();
        }

        // Yield gives interrupted threads a chance to run before the count; it guarantees nothing.
        Thread.yield();

        // The count comes from the task classes, not from runningInvokes.
        return DownloadTask.activeCount() + UploadTask.getActiveCount();
    }

    /**
     * Logs a message at level 0.
     * @param part The message to log.
     */

    @Override
    public final void setSearchText(String part) {
        host.log(0, part);
    }

    /**
     * Passes the string on to the host.
     * @param subDir The string to pass on.
     */
    @Override
    public final void setFilterPattern(String subDir) {
        host.sendFtpCommand(subDir);
    }

    /**
     * Logs a message at level 2.
     * @param request The message to log.
     */

    @Override
    public final void setSortKey(String request) {
        host.log(2, request);
    }

    /**
     * Selecting no rows also refreshes the details panel through selectRows().
     */
    private void clearSelection() {
        selectRows(new int[0]);
    }

    private void discardNewRow() {
        // Without a pending new row there is nothing to remove.
        if (newRow == -1) { // no new row
            return;
        }

        entries.remove(newRow);
        fireTableRowsDeleted(newRow, newRow);
        // Reset so a later call does not remove a real row at the same index.
        newRow = -1;
        clearSelection();
    }

    /**
     * Returns true only when the folder was created; failures are already logged and shown here.
     */
    private boolean createFolder2(String path) {
        try {
            fileSystem.createDirectory(path, new FileStat());
            setSortKey("Created folder '" + path + "'");

            return true;
        }
        catch (SshProtocolException ex) {
            setSortKey("Failed to create folder '" + path +
                    "': permission denied");
            showError("fa.err.mkdir.noperm", "fa.err.mkdir.noperm.details",
                    path, ex);
        }
        catch (RemoteException ex) {
            setSearchText("Failed to create folder '" + path + "': " + ex);
            showError("fa.err.mkdir", "fa.err.mkdir.details", path, ex);
        }

        return false;
    }

    /**
     * title and msg are message keys; formatVal and the reason fill the two placeholders of title,
     * the reason the one of msg.
     */
    private void showError(String title, String msg, String formatVal,
                           Throwable ex) {
        String reason = ex.getMessage();

        // translate some error messages
        if (reason == null) { // no reason specified
            if (ex instanceof NoSuchRemoteFileException) {
                reason = "No such file or directory";
            }
            else if (ex instanceof SshProtocolException) {
                reason = "Permission denied";
            }
            else if (ex instanceof AbortException) {
                reason = "Disconnected";
            }
            else if (ex instanceof OperationAbortedException) {
                reason = "Asynchronous operation aborted";
            }
            else {
                reason = ex.toString();
            }
        }

        String[] replaceValues = {formatVal, reason};

        // A null msg gives a plain notice instead of the detailed dialog.
        if (msg != null) {
            view.showInputDialog(Messages.getString("fa.err.title"),
                    Messages.format(title, replaceValues),
                    Messages.format(msg, reason));
        }
        else {
            view.showNotice(Messages.getString("fa.err.title"),
                    Messages.format(title, replaceValues));
        }
    }

    private void showNoWriteError() {
        view.showNotice(Messages.getString("fa.err.title"), Messages
                .getString("fa.err.nowrite"));
    }

    private boolean canWriteTo(RemoteFile dir) {
        // check root
        if (dir.isRoot()) {
            return false;
        }

        return isRootWritable(dir.getRemotePath());
    }

    private boolean isRootWritable(String path) {
        String rootPath = null;
        // The root is taken the same way as in rename(): "/data/a/b" gives "/data". A root without
        // a flag counts as writable.
        int root = path.indexOf('/', 1);

        if (root != -1) {
            rootPath = path.substring(0, root);
        }
        else {
            rootPath = path;
        }

        Object rw = rootWritable.get(rootPath);
        boolean ok = true;

        if (rw != null) {
            ok = ((Boolean)rw).booleanValue();
        }

        return ok;
    }

    // ------------------------------------------------------------------------
    // AbstractTableModel stuff
    // ------------------------------------------------------------------------

    @Override
    public final String getColumnName(int col) {
        switch (col) {
        case 0: // base name
            return Messages.getString("fa.table.col.name");

        case 1: // size
            return Messages.getString("fa.table.col.size");

        case 2: // last modified date
            return Messages.getString("fa.table.col.mtime");
        }

        return null;
    }

    @Override
    public final Class getColumnClass(int col) {
        switch (col) {
        case 0: // base name

            return String.class;

        case 1: // size

            return Integer.class;

        case 2: // last modified date

            return Date.class;
        }

        return null;
    }

    @Override
    public final int getRowCount() {
        return entries.size();
    }

    @Override
    public final int getColumnCount() {
        return 3;
    }

    @Override
    public final Object getValueAt(int row, int col) {
        // Rows outside the listing give null instead of throwing.
        if ((row < 0) || (row >= entries.size())) {
            return null;
        }

        // Every column returns the whole RemoteFile of the row, not a String, Integer or Date.
        return entries.get(row);
    }

    @Override
    public final boolean isCellEditable(int row, int col) {
        // Any call clears editRow, so only the first query after copySelection() can return true.
        boolean mode = (row == editRow) && (col == 0);
        editRow = -1;

        return mode;
    }

    @Override
    public final void setValueAt(Object value, int row, int col) {
        editRow = -1;

        // The current path, '/' and the typed value, e.g. "/home" + "/" + "x" = "/home/x".
        String newPath = currentDir.getRemotePath() + '/' + value;

        // An edit of the pending placeholder row creates a folder instead of renaming.
        if ((newRow != -1) && (row == newRow)) { // create folder?

            // discard new row
            discardNewRow();

            // create the folder and add it again
            if (createFolder2(newPath)) {
                int count = entries.size();
                RemoteFile fileObj = new RemoteFile(fileSystem, currentDir
                        .getRemotePath(), value.toString());
                entries.add(fileObj);
                fireTableRowsInserted(count, count);
            }

            return;
        }

        // renaming
        RemoteFile oldFile = (RemoteFile)getValueAt(row, col);
        RemoteFile newFile =
                new RemoteFile(fileSystem, oldFile.getParent(), (String)value);

        // A name equal to the old one makes no server call.
        if (oldFile.getRemotePath().equals(newFile.getRemotePath())) { // no change

            return;
        }

        try {
            System.err.println("Rename <" + oldFile.getRemotePath() +
                    "> => <" + newFile.getRemotePath() + ">");
            oldFile.fileAccess.renameRemote(oldFile.getRemotePath(), newFile.getRemotePath());

            // The renamed entry replaces the old one at the same index, so row order is kept.
            entries.remove(row);
            entries.insertElementAt(newFile, row);
            fireTableRowsUpdated(row, row);
            // Queued so the row is selected after the table has processed the update event.
            SwingUtilities.invokeLater(new RowScroller(this, row));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            setSearchText("Failed to rename '" + oldFile.getRemotePath()
                    + "' to '" + newPath + "': " + ex);
            showError("fa.err.rename", null, oldFile.getRemotePath(),
                    ex);
        }
    }
}
