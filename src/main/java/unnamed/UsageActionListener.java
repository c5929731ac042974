/*
 * Sets the dialog's main window tooltip to the fixed service-properties usage key whenever an
 * action event arrives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsageActionListener implements ActionListener {
	private ServicePropertiesDialog dialog;

	UsageActionListener(ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(final ActionEvent e) {
        this.dialog.mainWindow.setTooltip("client.usage.service_props");
	}
}
