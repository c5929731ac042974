package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * IP state window listener
 */
final class IpStateWindowListener extends WindowAdapter {
	private IpStateDialog ipDialog;
	
	IpStateWindowListener (IpStateDialog d) {
		super();
		ipDialog = d;
	}

	public final void windowClosing (WindowEvent e) {
		// Closing goes to close, separate from OK's reset.
		ipDialog.presenter.close();
	}
}
