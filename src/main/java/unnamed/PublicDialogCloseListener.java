package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A generaliezed {@link PasswordDialog} window close listner. 
 * 
 *
 */
public final class PublicDialogCloseListener extends WindowAdapter {
	private PasswordDialog dialog;

	/**
	 * Creates a new dialog close listener.
	 * 
	 * @param d
	 *            the associated dialog
	 */
	public PublicDialogCloseListener(final PasswordDialog d) {
		super();

		this.dialog = d;
	}

	/**
	 * Cancels the dialog
	 */
	@Override
	public final void windowClosing(final WindowEvent e) {
		// Any window close becomes a cancel, leaving an empty password array on the dialog.
		dialog.self.cancel();
	}
}
