/*
 * Declares what the file browser's view offers: placing and raising its window, the current path,
 * selecting and scrolling to table rows and cells, busy and progress display, enabling buttons and
 * drops, and messages and questions for the user, some of which return the answer as a boolean or
 * int. FileTransferHandler keeps one beside the control interface and hands it out through
 * getView.
 */
package se.selrelix.fileaccess;

import java.awt.event.MouseEvent;
import java.util.Iterator;

import unnamed.DialogListener;
import unnamed.ProgressListener;

public interface FileAccessViewInterface {
	public void setBounds(String string, int depth, int depth2, int width, int height, int mode);

	public void bringToFront();

	public String getCurrentPath();

	public void resetView();

	public void scrollToRow(int indexOf);

	public void setBusy(boolean busy);

	public void hideProgress();

	public void setButtonsEnabled(boolean enableFooter, boolean writable);

	public void showError(String string);

	public void displayItems(Iterator listing);

	public void showInfo(String string);

	public void selectCell(int row, int column);

	public void selectRow(int indexOf);

	public void handleMouse(MouseEvent event, boolean b);

	public void scrollTo(int row);

	public void setDropEnabled(boolean b);

	public boolean confirmOverwrite(String type, String name);

	public void showDialog(String string, String name);

	public void showNotice(String string, String name);

	public void showInputDialog(String string, String string2, String selectedItem);

	public int askOption(String string, boolean isError);

	public int askChoice(String message, String title, int messageType);

	public boolean confirmAction(String key, String value, DialogListener listener);

	public ProgressListener getFileRow(long size, boolean recursive);
}
