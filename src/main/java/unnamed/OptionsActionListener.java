/*
 * Pushes the dialog's two checkbox states to its callback on any action event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsActionListener implements ActionListener {
	private ServicePropertiesDialog dialog;

	OptionsActionListener(ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(final ActionEvent e) {
        // The hide box is negated, so the second argument is true when hideCheckBox is unchecked.
        this.dialog.callback.setOptions(this.dialog.autoStartCheckBox.isSelected(), !this.dialog.hideCheckBox.isSelected());
	}
}
