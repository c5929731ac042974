/*
 * Sends the Icmp entry dialog's OK button action to the controller's confirm method, with no other
 * handling.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IcmpOkListener implements ActionListener {
	private IcmpEntryDialog owner;

	IcmpOkListener(final IcmpEntryDialog owner) {
		this.owner = owner;
	}

	@Override
  public final void actionPerformed(final ActionEvent e) {
		owner.controller.confirm();
	}
}
