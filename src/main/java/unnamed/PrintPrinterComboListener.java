package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handle custom printer combo box in print panel
 */
final class PrintPrinterComboListener implements ActionListener {
	private PrintPanel panel;
	PrintPrinterComboListener(PrintPanel p) {
		panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Skip events fired while setPrinters refills the list.
		if(panel.updatingPrinters)
			return;
		if(e.getID() == ActionEvent.ACTION_PERFORMED) {
			// Typed text arrives as a String, list entries as PrinterItem
			Object item = panel.printerCombo.getSelectedItem();
			if( item.getClass().getName() == "java.lang.String" ) {
				panel.presenter.addPrinter((String)item);
			} else { // it is a PrinterItem
				PrinterItem printerItem = (PrinterItem)item;
				// A list entry reports its name, not its display text.
				panel.presenter.addPrinter(printerItem.name);
			}
		}
	}
}
