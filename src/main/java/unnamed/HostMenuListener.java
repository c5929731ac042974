package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class closes the login dialog when an action is performed.
 *
 */

final class HostMenuListener implements ActionListener {
	// The main window.
	private MainWindowController host;

	HostMenuListener(MainWindowController host) {
		this.host = host;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Any action from the source closes the login dialog, whatever the event.
		host.loginDialog.closeWindow();
	}
}
