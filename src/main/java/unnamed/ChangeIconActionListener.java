package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Change icon button of the service properties window.
 */
final class ChangeIconActionListener implements ActionListener {
	private ServicePropertiesDialog dialog;

	ChangeIconActionListener(ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(final ActionEvent e) {
		this.dialog.callback.changeIcon();
	}
}
