/*
 * Asks the presenter to delete each job selected in the print table; no table row is removed here.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handle REMOVE button in print panel
 */
final class PrintRemoveListener implements ActionListener {
	private PrintPanel panel;
	PrintRemoveListener(PrintPanel p) {
		panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// With no selection the arrays are empty and no deleteJob call is made.
		int selectedRows[] = panel.table.getSelectedRows();
		PrintJob3 jobsToRemove[] = new PrintJob3[selectedRows.length];
		for(int i = 0; i < selectedRows.length; i++) {
			jobsToRemove[i] = (PrintJob3)panel.jobs.get(selectedRows[i]);
		}
		for(int i = 0; i < jobsToRemove.length; i++) {
			panel.presenter.deleteJob(jobsToRemove[i].jobId);
		}
	}
}
