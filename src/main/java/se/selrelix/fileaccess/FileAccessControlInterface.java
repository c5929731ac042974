/*
 * Declares the operations a file browser's table model offers beyond TableModel: moving between
 * RemoteFile directories, row selection, adding, saving and moving local File objects, creating,
 * renaming and deleting entries, and sort, filter, search and hidden-file settings.
 * FileTransferHandler reads getCurrentDirectory to pick a drop target and passes dropped or pasted
 * lists to importFiles or moveRemoteFiles.
 */
package se.selrelix.fileaccess;

import java.io.File;
import java.util.List;

import javax.swing.table.TableModel;

import unnamed.FileAccessSession;
import unnamed.RemoteFile;

public interface FileAccessControlInterface extends TableModel {
	public void changeDirectory(String path);

	public void refresh();

	public void goUp();

	public RemoteFile getCurrentDirectory();

	public void selectRows(int[] indices);

	public int[] getSelectedRows();

	public int getTransferCount();

	public RemoteFile getSelectedFile();

	public void cancelTransfer();

	public void addFile(File file);

	public void moveTo(RemoteFile target, File file);

	public void createFolder(String string);

	public void rename(String newName);

	public void deleteEntry(String name);

	public void clearPending();

	public void saveFile(File file);

	public void copySelection();

	public void pasteSelection();

	public void importFiles(List files, RemoteFile directory);

	public void moveRemoteFiles(List files, RemoteFile directory);

	public void enterDirectory(RemoteFile directory);

	public void setSortColumn(int sortColumn);
	
	public void setShowHidden(boolean show);
	
	public FileAccessSession getListing();

	public int getEntryCount();

	public void setFilterPattern(String filter);
	
	public void setSortKey(String sortKey);
	
	public void setSearchText(String text);
}
