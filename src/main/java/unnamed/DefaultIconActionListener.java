package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Default icon button of the service properties window.
 */
final class DefaultIconActionListener implements ActionListener {
	private ServicePropertiesDialog dialog;

	DefaultIconActionListener(ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(final ActionEvent e) {
		this.dialog.callback.resetIcon();
	}
}
