/*
 * Moves files by drag and drop or clipboard for the file table. Exports wrap the table's selected
 * RemoteFile values in a FileTransferable, and a MOVE export deletes them afterwards. Imports take
 * either a local file list or a list of RemoteFile objects passed by JVM reference, and hand it to
 * the control's importFiles or moveRemoteFiles. The target is the current directory or a directory
 * cell that was dropped on. canImport caches its checks per transferable and per drop cell, since
 * Swing calls it on every drag movement.
 */
package se.selrelix.fileaccess.ui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;
import se.selrelix.winsys.NativeClipboard;

import unnamed.FileTransferAction;
import unnamed.FileTransferable;
import unnamed.RemoteFile;

public class FileTransferHandler extends TransferHandler {
	/**
	 * This flavor carries the objects themselves, so it works only inside one JVM.
	 */
	private String remoteMimeType = "application/x-java-jvm-local-objectref;class=unnamed.RemoteFile";
	/**
	 * Static, built by the first constructor, and left null if the class cannot be loaded.
	 */
	public static DataFlavor remoteFlavor;

	private FileAccessControlInterface control;
	private FileAccessViewInterface view;
	private CellSelectorTable table;
	/**
	 * True only during exportToClipboard, so createTransferable can tell FileTransferable a
	 * clipboard copy from a drag.
	 */
	private boolean exportingToClipboard = false;
	private static File pendingFile;
	/**
	 * lastTransferable marks the transfer whose checks sit in the four flags below; dropRow,
	 * dropColumn and dropOnDirectory cache the answer for the last drop cell.
	 */
	private Transferable lastTransferable;
	private boolean supported;
	private boolean sameDirectory;
	private boolean fileListTransfer;
	private boolean readOnlyTarget;
	private int dropRow;
	private int dropColumn;
	private boolean dropOnDirectory;

	public FileTransferHandler(CellSelectorTable table, FileAccessViewInterface view, FileAccessControlInterface control) {
		this.control = control;
		this.view = view;
		this.table = table;
		// ON makes each drop location a cell, never an insert position.
		this.table.setDropMode(DropMode.ON);
		this.table.setFillsViewportHeight(true);
		NativeClipboard.getInstance();
		if (remoteFlavor == null) {
			try {
				remoteFlavor = new DataFlavor(remoteMimeType);
			} catch (ClassNotFoundException e) {
			}
		}
	}

	public void setupCnP(JMenuItem copy, JMenuItem paste) {
		ActionMap cm = table.getActionMap();
		// Copy goes to a FileTransferAction built with this handler, under the standard copy
		// action's name; paste keeps TransferHandler's own action.
		cm.put(getCopyAction().getValue(Action.NAME), new FileTransferAction(this));
		cm.put(getPasteAction().getValue(Action.NAME), getPasteAction());

		copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		copy.setActionCommand((String) getCopyAction().getValue(Action.NAME));
		paste.setActionCommand((String) getPasteAction().getValue(Action.NAME));
	}

	// drag'n'drop

	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	public Transferable createTransferable(JComponent c) {
		if (!(c instanceof JTable)) { return null; }
		CellSelectorTable t = (CellSelectorTable) c;
		Object[] values = t.getSelectedValues();
		RemoteFile[] selectedRemotes = new RemoteFile[values.length];
		for (int i = 0; i < values.length; i++) {
			selectedRemotes[i] = (RemoteFile) values[i];
		}

		return new FileTransferable(this, selectedRemotes, exportingToClipboard);
	}

	/**
	 * Only MOVE deletes: each exported remote file is deleted in turn, and a failure on one is
	 * ignored so the rest still go.
	 */
	public void exportDone(JComponent source, Transferable data, int action) {
		if (action != MOVE) return;

		try {
			List remotes = (List) data.getTransferData(remoteFlavor);
			Iterator it = remotes.iterator();

			while (it.hasNext()) {
				RemoteFile file = (RemoteFile) it.next();

				try {
					file.delete();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
		exportingToClipboard = true;
		try {
			super.exportToClipboard(comp, clip, action);
		} catch (IllegalStateException e) {
			// The flag is reset on both exits so a later drag is not reported as a clipboard
			// export.
			exportingToClipboard = false;
			throw e;
		}

		exportingToClipboard = false;
	}

	private static RemoteFile getRemoteFile(TransferSupport support) {
		RemoteFile droppedOn = null;
		if (support.isDataFlavorSupported(remoteFlavor)) {
			try {
				Transferable t = support.getTransferable();
				List remoteFiles = (List) t.getTransferData(remoteFlavor);
				return (RemoteFile) remoteFiles.get(0);
			} catch (Exception e) {
				System.err.println("Failed to get first remote: " + e);
			}
		}
		return droppedOn;
	}

	public boolean canImport(TransferSupport support) {
		// For a new transfer the flags are recomputed once, and the drop cell is set to MIN_VALUE
		// so the next cell check misses. The file-list flavor is tested first, so a transfer
		// offering both counts as local files.
		if (support.getTransferable() != lastTransferable) {
			lastTransferable = support.getTransferable();
			dropRow = Integer.MIN_VALUE;
			dropColumn = Integer.MIN_VALUE;
			if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				supported = true;
				fileListTransfer = true;
			} else if (support.isDataFlavorSupported(remoteFlavor)) {
				supported = true;
				fileListTransfer = false;
			} else {
				supported = false;
			}

			sameDirectory = false;
			RemoteFile first = getRemoteFile(support);
			RemoteFile cur = control.getCurrentDirectory();
			if (first != null) {
				// The dragged file has the same fileAccess hashCode as the current directory, and
				// its parent path equals the current path: a drag inside this listing.
				if ((cur.fileAccess.hashCode() == first.fileAccess.hashCode()) && first.getParent().equals(cur.getPath())) {
					sameDirectory = true;
				}
			} else if (support.isDrop()) {
				// A MOVE drop carrying no RemoteFile is turned into COPY, so the source keeps its
				// files.
				if (support.getDropAction() == MOVE) {
					support.setDropAction(COPY);
				}
			}

			if (!cur.canWrite()) {
				readOnlyTarget = true;
			} else {
				readOnlyTarget = false;
			}
		}

		// A read-only directory or unsupported data is refused; a local file list is accepted
		// anywhere; a remote list must come from this listing, be a drop rather than a paste, and
		// land on a directory.
		if (readOnlyTarget) { return false; }
		if (!supported) {
			return false;
		} else if (fileListTransfer) {
			return true;
		} else if (!sameDirectory) {
			return false;
		} else if (!support.isDrop()) {
			return false;
		}

		JTable.DropLocation dl = (JTable.DropLocation) support.getDropLocation();
		if (dl.getRow() == dropRow && dl.getColumn() == dropColumn) {
			return dropOnDirectory;
		}
		dropRow = dl.getRow();
		dropColumn = dl.getColumn();

		try {
			RemoteFile rf = (RemoteFile) table.getValueAt(dl.getRow(), dl.getColumn());
			// Dropping a file on itself, on a directory of another fileAccess, or on a cell that
			// is empty or not a RemoteFile gives false.
			if (rf != getRemoteFile(support)) {
				RemoteFile current = control.getCurrentDirectory();
				if (current.fileAccess.hashCode() == rf.fileAccess.hashCode()) {
					dropOnDirectory = rf.isDirectory();
				} else {
					dropOnDirectory = false;
				}
			} else {
				dropOnDirectory = false;
			}
		} catch (Exception e) {
			dropOnDirectory = false;
		}
		return dropOnDirectory;
	}

	/**
	 * The target is the current directory unless the drop lands on a directory cell.
	 */
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) return false;

		RemoteFile directory = control.getCurrentDirectory();

		if (support.isDrop()) {
			JTable.DropLocation dl = (JTable.DropLocation) support.getDropLocation();
			try {
				RemoteFile file = (RemoteFile) table.getValueAt(dl.getRow(), dl.getColumn());
				if (file.isDirectory()) {
					directory = file;
				}
			} catch (Exception e) {
			}
		}

		try {
			if (support.isDataFlavorSupported(remoteFlavor)) {
				RemoteFile rf = getRemoteFile(support);
				if (rf.fileAccess.hashCode() == directory.fileAccess.hashCode()) {
					List fileArray = (List) support.getTransferable().getTransferData(remoteFlavor);
					control.moveRemoteFiles(fileArray, directory);
				}
				// Returning false reports the transfer as failed, so a Swing drag source calls
				// exportDone with NONE and does not delete the files that moveRemoteFiles moved.
				return false;
			} else {
				List fileArray = (List) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				control.importFiles(fileArray, directory);
				// A MOVE drop of local files is also reported as failed, which tells the drag
				// source not to treat the files as moved.
				if (support.isDrop() && support.getDropAction() == MOVE) { return false; }
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public boolean isDropLocation(JTable table, int row, int col) {
		JTable.DropLocation dropLocation = table.getDropLocation();
		if ((dropLocation != null) && (!dropLocation.isInsertRow()) && (!dropLocation.isInsertColumn()) && (dropLocation.getRow() == row)
			&& (dropLocation.getColumn() == col)) { return true; }
		return false;
	}

	public static File getPendingFile() {
		return pendingFile;
	}

	public static File setPendingFile(File file) {
		return pendingFile = file;
	}

	public static CellSelectorTable getTable(FileTransferHandler cls) {
		return cls.table;
	}

	public static FileAccessViewInterface getView(FileTransferHandler cls) {
		return cls.view;
	}

	public static FileAccessControlInterface getControl(FileTransferHandler cls) {
		return cls.control;
	}
}
