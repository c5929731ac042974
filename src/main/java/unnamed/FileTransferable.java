package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

import se.selrelix.fileaccess.ui.FileTransferHandler;

/** The transferable for file selection. */
public final class FileTransferable implements Transferable {
    
    // fields
    private DataFlavor[] flavors;
    /**
     * Kept as given. getTransferData copies the references into a new list on every call.
     */
    private RemoteFile[] files;

    // constructor
    public FileTransferable(FileTransferHandler handler, RemoteFile[] files,
			    boolean remote) {
        this.files = files;
        // For remote sources javaFileListFlavor is listed first, since Transferable flavors run
        // from most to least preferred. Otherwise only remoteFlavor is offered.
        if (remote) {
            // create flavors
            flavors = new DataFlavor[2];
            flavors[1] = FileTransferHandler.remoteFlavor;
            flavors[0] = DataFlavor.javaFileListFlavor;
        } else {
            flavors = new DataFlavor[1];
            flavors[0] = FileTransferHandler.remoteFlavor;
        }
    }

    /** Returns an object which represents the data to be transferred.
     *
     * @throws UnsupportedFlavorException If the specified flavor is not
     * supported. */
    @Override
    public final Object getTransferData(DataFlavor flavor) 
        throws UnsupportedFlavorException {
        // return remote flavor
        if (flavor.equals(FileTransferHandler.remoteFlavor)) {
            // A new list is built per call, so a receiver may change it without touching files.
            // Example: three files give a three-element list.
            ArrayList result = new ArrayList(files.length);
            for (int i = 0; i < files.length; i++) {
                result.add(files[i]);
            }
            return result;
        }
	// Only remoteFlavor yields data; every other flavor is refused.
	throw new UnsupportedFlavorException(flavor);
    }

    /** Returns an array of DataFlavor objects indicating the 
     *  flavors the data can be provided in. */
    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /** Returns whether or not the specified data flavor is 
     *  supported for this object. 
     *
     * @param flavor The requested flavor for the data. 
     * @return boolean Indicates whether data can be fetched in 
     *  the specified DataFlavor. */
    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        // is it remote flavor?
        if (FileTransferHandler.remoteFlavor.equals(flavor)) {
            return true;
        }
        // javalist flavor?
        if (flavor.equals(DataFlavor.javaFileListFlavor)) {
            // A null flavor fails the first check and throws NullPointerException here.
            return true;
        }
        return false;
    }
}
