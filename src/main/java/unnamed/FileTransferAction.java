package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import se.selrelix.fileaccess.ui.FileTransferHandler;
import se.selrelix.winsys.NativeClipboard;
import se.selrelix.winsys.NativeClipboard.FileProvider;

/** Action class for file transfer. */
public final class FileTransferAction
    extends AbstractAction implements FileProvider {

    // fields:

    /** The selected remote files. */
    private RemoteFile[] items;

    /** The file transfer handler to act as. */
    private FileTransferHandler handler;

    // constructor:

    /** Creates the action.
     *
     * @param handler The file transfer handler to act as. */
    public FileTransferAction(FileTransferHandler handler) {
        super();
        this.handler = handler;
    }

    // methods:

    /** Executes the default action. Invoked when an action occurs.
     *  Places the selected files on the native clipboard.
     *
     * @param e The action event. */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // get selected files
        Object[] files = 
            FileTransferHandler.
            getTable(handler).
            getSelectedValues();
        // create RemoteFile array with selected files
        items = new RemoteFile[files.length];
        // Every selected item must be a RemoteFile. Otherwise a ClassCastException ends the action
        // before the clipboard is touched.
        for (int i = 0; i < files.length; i++) {
            items[i] = (RemoteFile)files[i];
        }
        // get clipboard
        NativeClipboard existing = NativeClipboard.getInstance();
        // set source
        existing.set(this);
    }

    /** Retrieves file paths.
     *
     * @return The local file paths, or an empty array. */
    @Override
    public final String[] getFiles() {
        // With no pending directory yet, the canonical system temp directory becomes the default.
        // If that lookup fails, it stays null.
        if (FileTransferHandler.getPendingFile() == null) {
            File temp = new File(System.getProperty("java.io.tmpdir"));
            try {
                FileTransferHandler.setPendingFile(temp.getCanonicalFile());
            } catch (Exception x) {
                // ignore
            }
        }
        // Downloads the items captured by the last actionPerformed call, not the current
        // selection.
        DownloadTask task = 
            new DownloadTask
            (items,
             FileTransferHandler.getPendingFile(), 
             FileTransferHandler.getView(handler),
             FileTransferHandler.getControl(handler),
             true);
        task.start();
        File[] files = task.getLocalFiles();
        // No local files gives an empty array rather than null. Example: two downloaded files give
        // two path strings in the same order.
        if (files == null) {
            return new String[0];
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].toString();
        }
        return paths;
    }
}
