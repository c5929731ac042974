/*
 * Moves focus to the OK button when the IP property dialog opens, and sends window-close requests
 * to the presenter's execute rather than OK's executeNow.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * IP Property window listener
 */
final class IpPropertyWindowListener extends WindowAdapter {
	private IpPropertyDialog ipDialog;
	
	IpPropertyWindowListener (IpPropertyDialog d) {
		super();
		ipDialog = d;
	}
	
	public final void windowOpened(WindowEvent e) {
	    ipDialog.okButton.requestFocusInWindow();
	}
	
	public final void windowClosing (WindowEvent e) {
		ipDialog.presenter.execute();
	}
}
