/*
 * Asks the presenter to cancel each job selected in the print table, collecting the jobs before
 * the first cancelJob call.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handle STOP button in print panel
 */
final class PrintStopListener implements ActionListener {
	private PrintPanel panel;
	PrintStopListener(PrintPanel p) {
		panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		int selectedRows[] = panel.table.getSelectedRows();
		PrintJob3 jobsToStop[] = new PrintJob3[selectedRows.length];
		// With no rows selected, both arrays are empty and nothing is cancelled.
		for(int i = 0; i < selectedRows.length; i++) {
			jobsToStop[i] = (PrintJob3)panel.jobs.get(selectedRows[i]);
		}
		for(int i = 0; i < jobsToStop.length; i++) {
			panel.presenter.cancelJob(jobsToStop[i].jobId);
		}
	}
}
