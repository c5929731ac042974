/*
 * Sends each selected print job to the printer chosen in the combo, marks those rows with the
 * printer's display text and refreshes the button states.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handle PRINT button in print panel
 */
final class PrintJobListener implements ActionListener {
	private PrintPanel panel;
	PrintJobListener(PrintPanel p) {
		panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		if ( 0 == panel.table.getSelectedRowCount()) {
			return; // no item selected
		}
		
		PrinterItem selected = 
			(PrinterItem)panel.printerCombo.getSelectedItem();
		// A printer counts only if one is selected and its name is non-empty; otherwise a notice
		// is shown and nothing is sent.
		boolean isValid = false;
		if(selected != null && !selected.name.equals(""))
			isValid = true;
		if(!isValid) {
			String description = 
				Messages.getString("printpanel.noprinter.select2");
			String localizedTitle = Platform.localize(
				Messages.getString("printpanel.noprinter"));
			Platform.showInfo(localizedTitle, description, false);
			return;
		}
		
		// Rows are turned into job objects before the first presenter call, so the loop below
		// works from those objects rather than row indexes.
		int selectedRows[] = panel.table.getSelectedRows();
		PrintJob3 jobsToPrint[] = new PrintJob3[selectedRows.length];
		for(int i = 0; i < selectedRows.length; i++) {
			jobsToPrint[i] = (PrintJob3)panel.jobs.get(selectedRows[i]);
		}
		for(int i = 0; i < jobsToPrint.length; i++) {
			panel.presenter.printJob(jobsToPrint[i].jobId, selected.name);
			// The row shows the item's display text, while the presenter receives its name.
			jobsToPrint[i].printer = selected.toString();
		}
		
		panel.updateButtons();
	}
}
