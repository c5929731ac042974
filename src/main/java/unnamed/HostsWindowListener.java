package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HostsWindowListener extends WindowAdapter {
	private HostsEntryDialog owner;

	HostsWindowListener(final HostsEntryDialog owner) {
		this.owner = owner;
	}

	@Override
  public final void windowOpened(WindowEvent e) {
		// allow most obvious action to be invoked with
		// a single keystroke
		owner.okButton.requestFocusInWindow();
	}

	@Override
  public final void windowClosing(WindowEvent e) {
		// The close button goes through the controller, so the controller decides on teardown.
		owner.controller.reload();
	}
}
