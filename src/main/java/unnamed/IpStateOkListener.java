package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button listener
 */
final class IpStateOkListener implements ActionListener {
	private IpStateDialog ipDialog;
	
	IpStateOkListener (IpStateDialog d) {
		ipDialog = d;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// OK handling, including closing, is left to the presenter's reset.
		ipDialog.presenter.reset();
	}
}
