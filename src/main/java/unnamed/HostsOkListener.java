/*
 * Sends the hosts entry dialog's OK button action to the controller's runOnEventThread method,
 * with no other handling.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HostsOkListener implements ActionListener {
	private HostsEntryDialog owner;

	HostsOkListener(final HostsEntryDialog owner) {
		this.owner = owner;
	}

	@Override
  public final void actionPerformed(final ActionEvent e) {
		owner.controller.runOnEventThread();
	}
}
