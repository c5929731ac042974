/*
 * Checks that a printer is chosen before auto-print is turned on. If none is, it shows a notice
 * and clears the checkbox. Otherwise it passes the checkbox state to the presenter and disables
 * the printer combo while auto-print is on.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handle auto-print checkbox in print panel
 */
final class PrintAutoCheckListener implements ActionListener {
	private PrintPanel panel;
	PrintAutoCheckListener(PrintPanel p) {
		panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		boolean checked = panel.autoPrintCheckBox.isSelected();
		if(checked) {
			PrinterItem item = (PrinterItem)panel.printerCombo.getSelectedItem();
			// A missing selection and a printer with an empty name both count as no printer; the
			// box is cleared and the presenter is not told.
			if(item == null) {
				String description = 
					Messages.getString("printpanel.noprinter.select1");
				String localizedTitle = Platform.localize(
					Messages.getString("printpanel.noprinter"));
				Platform.showInfo(localizedTitle, description, false);
				panel.autoPrintCheckBox.setSelected(false);
				return;
			}
			if(item.name.equals("")) {
				String description = 
					Messages.getString("printpanel.noprinter.select1");
				String localizedTitle = Platform.localize(
					Messages.getString("printpanel.noprinter"));
				Platform.showInfo(localizedTitle, description, false);
				panel.autoPrintCheckBox.setSelected(false);
				return;
			}
		}
		// Unchecking skips the printer checks and re-enables the combo.
		panel.presenter.setAutoPrint(checked);
		panel.printerCombo.setEnabled(!checked);
	}
}
