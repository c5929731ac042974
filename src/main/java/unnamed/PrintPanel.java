package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Part of a container for a page's parameter settings 
 * - it handles the tab for printing.
 */
public final class PrintPanel extends IndexedPanel 
implements PrintView, ListSelectionListener {
	// We maintain a reference to the presenter layer so that certain types
	// of user events can be passed down to the next lower level.
	PrintControl presenter;
	// the JTable that shows the job information the user will see
	JTable table = null;
    private JButton printButton;
    private JButton stopButton;
    private JButton removeButton;
    JCheckBox autoPrintCheckBox;
    /**
     * Row i of the table is jobs.get(i); every change here must fire the matching table event with
     * that index.
     */
    Vector jobs = new Vector();
    JComboBox printerCombo;
    private AbstractTableModel tableModel;
    /**
     * True while setPrinters refills the combo, so its listener ignores the action events that
     * removing and adding items fire.
     */
    boolean updatingPrinters = false;
    
    private boolean canChangeJobs = true;
    private int autoPrintMode;
    public int panelIndex;

	/**
	 * Construct print panel
	 * @param ti  Index to use for panel
	 */
	public PrintPanel (int ti, int mode, PrintControl control) {
		super(ti);
		panelIndex = ti;
		presenter = control;	        
        
		autoPrintMode = mode;
        
		// the 'column headings' for the print management data
		String[] columnNames = {	Messages.getString("printpanel.desc"),  //$NON-NLS-1$
									Messages.getString("printpanel.size"),  //$NON-NLS-1$
									Messages.getString("printpanel.date"),  //$NON-NLS-1$
									Messages.getString("printpanel.printer")}; //$NON-NLS-1$
	    
        // Tell the layout to use it's own internal machinery to distribute
        // the extra space available if the window is resized up or down
		setLayout(new BorderLayout());

		tableModel = new PrintTableModel(this, columnNames);
		// we send that off to the actual 'spreadsheet widget' for formatting
		table = new JTable(tableModel);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);

		add(new JScrollPane(table), BorderLayout.CENTER);
		
		GridBagLayout g = new GridBagLayout();
		JPanel buttons = new JPanel(g);
		add(buttons, BorderLayout.SOUTH);
		
		String autoPrintString = null;
		// Modes 0 to 2 pick the checkbox caption; any other value leaves it null, giving a
		// checkbox with no text.
		switch(autoPrintMode) {
		  case 0:
		  	 autoPrintString = 
		  	     Messages.getString("printpanel.auto.cmd"); //$NON-NLS-1$
		  	 break;
		  case 1:
		  	 autoPrintString =
		  	     Messages.getString("printpanel.auto.device"); //$NON-NLS-1$
		  	 break;
		  case 2:
		  	 autoPrintString =
		  	     Messages.getString("printpanel.auto.printer"); //$NON-NLS-1$
		  	 break;
		}
		
		autoPrintCheckBox =
			new JCheckBox(autoPrintString);
			
		autoPrintCheckBox.addActionListener(
		      new PrintAutoCheckListener(this));
		
		printerCombo = ComponentStyles.createComboBox();
		printerCombo.setMaximumRowCount(8);
		printerCombo.addActionListener(
		   new PrintPrinterComboListener(this)
		);
		printButton = new JButton(Messages.getString("printpanel.print")); //$NON-NLS-1$
		printButton.setEnabled(false);
		removeButton = new JButton(Messages.getString("printpanel.remove")); //$NON-NLS-1$
		removeButton.setEnabled(false);
		stopButton = new JButton(Messages.getString("printpanel.stop")); //$NON-NLS-1$
		stopButton.setEnabled(false);
		
		GridBagConstraints c;
		c = new GridBagConstraints();
		c.gridy = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.insets.top = 0;
		c.insets.bottom = 0;
		c.insets.left = 5;
		c.insets.right = 5;
		addComponent(buttons, autoPrintCheckBox, g, c);
		
		addComponent(buttons, printerCombo, g, c);

		// Use this phantom item to take up the space in the middle
		c.gridwidth = GridBagConstraints.RELATIVE;
		// With weight 1 only the spacer takes extra width, keeping the checkbox and combo left and
		// the buttons right.
		c.weightx = 1;
		JLabel label = new JLabel();
		addComponent(buttons, label, g, c);
			
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0;
				
		JPanel buttonPanel = new JPanel(new GridLayout(1,3));
		// The extra Windows padding affects only the button panel, since setConstraints already
		// copied the earlier constraints.
		if(Platform.isWindows()) {
			c.insets.top = 5;
			c.insets.bottom = 5;
		}
		addComponent(buttons, buttonPanel, g, c);
		
		buttonPanel.add(printButton);
			
		buttonPanel.add(removeButton);
			
		buttonPanel.add(stopButton);

		// Finally listeners so print/remove/stop will work...
		printButton.addActionListener(new PrintJobListener(this));
		removeButton.addActionListener(new PrintRemoveListener(this));
		stopButton.addActionListener(new PrintStopListener(this));
	}
	
	// Shortcut helper to reduce boilerplate
	private static void addComponent(Container c, Component comp,
		GridBagLayout g, GridBagConstraints gc) {
		g.setConstraints(comp, gc);
		c.add(comp);	
	}
	
	public final void showJob(int jobNumber, String date, 
				  			int totalBytes, String description) {
		// Use "showJobDetailed" with an empty string for the target printer
		showJobDetailed(jobNumber, date, totalBytes, description, "");
	}
	
	public final void showJobDetailed(int jobNumber, String date, 
				  			int totalBytes, String description, String targetPrinter) {
		PrintJob3 job = new PrintJob3(jobNumber, date, totalBytes, 
									description, targetPrinter);
		jobs.add(job);
		// PrintJob3 keeps identity equality, so this is the new last index, e.g. 3 after adding a
		// fourth job.
		int index = jobs.indexOf(job);
		tableModel.fireTableRowsInserted(index, index);				
	}

	/**
	 * Removes the first job with this id; an unknown id changes nothing. Returning right after
	 * removal stops the enumeration over the changed vector.
	 */
	public final void updateJobCount(int jobNumber) {
		// find the job in question
		for (Enumeration e = jobs.elements(); e.hasMoreElements();) {
			PrintJob3 job = (PrintJob3)e.nextElement();
			if(job.jobId == jobNumber) {
				// eliminate
				int index = jobs.indexOf(job);
				jobs.remove(job);
				tableModel.fireTableRowsDeleted(index, index);
				// If the user was printing or stopping 1+ jobs, 
				// the selection will go to nothing when this is removed,
				// so make sure the states of the buttons are correct...
				updateButtons();
				return;
			}
		}
	}

	/**
	 * Marks the job not active so print and remove can apply to it again; unknown ids are ignored.
	 */
	public final void clearJob(int jobNumber) {
		// find the job in question
		for (Enumeration e = jobs.elements(); e.hasMoreElements();) {
			PrintJob3 job = (PrintJob3)e.nextElement();
			if(job.jobId == jobNumber) {
				// update printer
				int index = jobs.indexOf(job);
				job.printer = "";
				tableModel.fireTableRowsUpdated(index, index);
				updateButtons();
				return;
			}
		}
		
	}
	
	public final void setAutoPrint(boolean status) {
		autoPrintCheckBox.setSelected(status);
	}

	/**
	 * Selects the first item whose name matches; with no match the selection stays. Selecting can
	 * fire the combo's action event and so reach addPrinter.
	 */
	public final void setDefaultPrinter(String printerName) {
		int i = 0;
		while(i < printerCombo.getItemCount()) {
			PrinterItem printerItem = (PrinterItem)printerCombo.getItemAt(i);
			if(printerItem.name.equals(printerName)) {
				printerCombo.setSelectedIndex(i);
				return;
			}
			i++;
		}
	}	

	/**
	 * names must not be null. Commands pair by index; 3 names with 2 commands leave the third
	 * item's command null.
	 */
	public final void setPrinters(Vector names, Vector commands) {
		updatingPrinters = true;
		printerCombo.removeAllItems();
		int size = names.size();
		for(int i = 0; i < size; i++) {
			String name = (String)names.get(i);
			String item = null;
			if(commands != null) {
				if(commands.size() > i) {
					item = (String)commands.get(i);
				}
			}
			printerCombo.addItem(new PrinterItem(name, item));
		}
		updatingPrinters = false;
	}

	public final void setDirectPrint(boolean directPrint) {
		printerCombo.setEditable(directPrint);
		// Give the editable field a white background
		if(directPrint) {
			printerCombo.getEditor().getEditorComponent()
			.setBackground(Color.white);
		}
	}

	/**
	 * A name matching a combo entry is shown as that entry's display text; other names are stored
	 * as given.
	 */
	public final void setJobStatus(int jobId, String printerName) {
		for (Enumeration e = jobs.elements(); e.hasMoreElements();) {
			PrintJob3 job = (PrintJob3)e.nextElement();
			if(job.jobId == jobId) {
				for(int i = 0; i < printerCombo.getItemCount(); i++) {
					PrinterItem item = (PrinterItem)printerCombo.getItemAt(i);
					if(item.name.equals(printerName)) {
						// Show the printer's display text
						printerName = item.toString();
						break;
					}
				}
				job.printer = printerName;
				int index = jobs.indexOf(job);
				tableModel.fireTableRowsUpdated(index, index);
				return;
			}
		}
		
	}
	
	// Called when the table is modified via list selection
	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		} 
		updateButtons();
	}

	final void updateButtons() {
		// The lowest selected row, or -1; with several selected, the buttons follow only that
		// first job.
		int totalSelected = table.getSelectedRow();
		if(-1 == totalSelected) {
		    printButton.setEnabled(false);
		    removeButton.setEnabled(false);
		    stopButton.setEnabled(false);
		    return;
		} 
		PrintJob3 job = (PrintJob3)jobs.get(totalSelected);
		boolean jobIsActive = 
			job.printer != null && !job.printer.equals("");
		stopButton.setEnabled(jobIsActive);
		
		// An active job can only be stopped; print and remove need an inactive job.
		boolean active = ((!jobIsActive) && (canChangeJobs));
		printButton.setEnabled(active);
		removeButton.setEnabled(active);
	}
}
