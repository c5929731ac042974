/*
 * Serves the print panel's job vector to its JTable, reading rows live from panel.jobs and taking
 * columns from the given headings.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

/**
 * Print table model
 */
final class PrintTableModel extends AbstractTableModel {
	private PrintPanel panel;
	private String[] columnNames;

	PrintTableModel(PrintPanel printPanel, String[] columnHeadings) {
		panel = printPanel;
		columnNames = columnHeadings;
	}
	
	public final int getColumnCount() {
		return columnNames.length;
	}
	
	public final int getRowCount() {
		return panel.jobs.size();
	}

	public final Object getValueAt(int row, int col) {
		PrintJob3 job = (PrintJob3)panel.jobs.get(row);
		// For example, column 1 of a 2048-byte job yields Integer 2048; an index past 3 yields an
		// error string.
		switch(col) {
			case 0: return job.description;
			case 1: return new Integer(job.size);
			case 2: return job.date;
			case 3: return job.printer;
			default: return "Index Error";
		}
	}

	public final String getColumnName(int col) {
		return columnNames[col];
	}
}
