package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A special dialog listener that cancels its dialog on user request.
 * 
 */
final class DialogCloseListener extends WindowAdapter {
	private PasswordDialog dialog;

	/**
	 * Creates a new dialog close listener.
	 * 
	 * @param d
	 *            the associated dialog
	 */
	DialogCloseListener(final PasswordDialog d) {
		super();

		this.dialog = d;
	}

	/**
	 * Cancels the dialog
	 */
	@Override
	public final void windowClosing(final WindowEvent e) {
		// Any window close becomes a cancel, leaving an empty password array. self is the dialog
		// itself.
		dialog.self.cancel();
	}
}
