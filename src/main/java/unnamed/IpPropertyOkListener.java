/*
 * Routes OK presses on the IP property dialog to its presenter's executeNow; the dialog is not
 * disposed here.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * IP Property OK button listener
 */
final class IpPropertyOkListener implements ActionListener {
	private IpPropertyDialog ipDialog;
	
	IpPropertyOkListener (IpPropertyDialog d) {
		ipDialog = d;
	}
	
	public final void actionPerformed(ActionEvent e) {
		ipDialog.presenter.executeNow();
	}
}
