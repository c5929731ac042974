package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FolderWindowListener extends WindowAdapter {
	private FolderPropertyFrame owner;

	FolderWindowListener(final FolderPropertyFrame owner) {
		this.owner = owner;
	}

	@Override
  public final void windowOpened(WindowEvent e) {
		// allow most obvious action to be invoked with
		// a single keystroke
		this.owner.okButton.requestFocusInWindow();
	}

	/**
	 * The window's close button applies the current state through the controller instead of
	 * discarding it.
	 */
	@Override
  public final void windowClosing(WindowEvent e) {
		owner.controller.applyAndClose();
	}
}
