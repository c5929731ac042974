/*
 * Asks the dialog's callback to close on any action event, whatever the event's details.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerActionListener implements ActionListener {
	private ServicePropertiesDialog dialog;

	ControllerActionListener(ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(final ActionEvent e) {
        this.dialog.callback.close();
	}
}
