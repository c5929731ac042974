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
	// Taken when the timer is set up, since the controller drops its reference right after.
	private ConnectionController loginDialog;

	HostMenuListener(MainWindowController host) {
		this.host = host;
		this.loginDialog = host.loginDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Any action from the source closes the login dialog, whatever the event.
		loginDialog.closeWindow();
	}
}
