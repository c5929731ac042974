/*
 * Interface for the dialogs that Platform forwards to after setDialogs installs a provider.
 * Platform fills each parameter by position and usually swaps null titles and messages for empty
 * strings before calling.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.JLabel;

/**
 * Provides the dialogs used by this application.
 */
public interface DialogProvider {
	/**
	 * Platform passes its message in the label slot and its details in the message slot.
	 */
	public ConfirmDialog showDialog(Frame parent, String title, String details, String label,
			String message, boolean safe, boolean isValid, DialogListener listener, boolean hidden, boolean showActionButton);

	public void showInfo(Frame parent, String title, String details, String label,
			boolean safe, boolean isValid, DialogListener listener, boolean hidden, boolean showActionButton);

	public void showWarning(Frame parent, String title, String details, String message,
			boolean safe, boolean isValid, DialogListener listener, boolean hidden, boolean showActionButton);

	public void showError(Frame parent, String title, String details, String label,
			String message, boolean safe, boolean isValid, DialogListener listener, boolean hidden, boolean showActionButton);

	public boolean confirmDetailed(Frame parent, String title, String details, String msg,
			String label, boolean safe, boolean isValid, boolean modal, boolean allowCapture,
			DialogListener listener, boolean showF2f, boolean hasMessageOnly, boolean readableMsg);

	public boolean confirm(Frame parent, String title, String details, String msg,
			String label, boolean safe, boolean isValid, boolean allowCapture, boolean showActionButton);

	/**
	 * Platform.getString calls this with a null parent and passes its encrypt flag as isPassword.
	 */
	public String getString(Frame parent, String text, boolean isPassword);

	/**
	 * Platform forwards title and message unchanged here, without mapping null to an empty string.
	 */
	public String[] chooseItems(Frame parent, String title, String details, JLabel iconCmp, String[] items,
			boolean[] checked, DialogCallback callback);

	/**
	 * Platform.checkFlag calls this with a null parent.
	 */
	public boolean checkFlag(Frame parent, int key);
}
