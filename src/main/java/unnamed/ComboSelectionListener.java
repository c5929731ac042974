/*
 * Forwards the dialog's current list selection to the dialog's callback on every action event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectionListener implements ActionListener {
	private ServicePropertiesDialog dialog;

	ComboSelectionListener(ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(final ActionEvent e) {
        int selectedComponentIndex;
        // getSelectedIndex returns -1 when nothing is selected, and the guard keeps that value
        // from indexing componentData.
        if ((selectedComponentIndex = this.dialog.componentList.getSelectedIndex()) != -1) {
            // Only the first element of the selected row is sent, so componentData rows must line
            // up with list positions.
            this.dialog.callback.selectComponent(this.dialog.componentData[selectedComponentIndex][0]);
        }
	}
}
