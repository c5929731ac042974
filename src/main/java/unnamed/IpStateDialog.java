package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * IP state dialog
 */
public final class IpStateDialog extends JDialog implements SettingsView {
	private JFrame owner;
	private JLabel descriptionValueLabel;
	private JLabel descriptionLabel; 
	private JLabel localPortValueLabel;
	private JLabel localPortLabel; 
	private JLabel sshStateValueLabel;
	private JLabel sshStateLabel;
	private JLabel applStateValueLabel;
	private JLabel applStateLabel;
	private JLabel connectionsLabel;
	private JList connectionList;
	private JButton okButton = new JButton();

	// Reference to presenter
	IpStatePresenter presenter;
	
	/** 
	 * Construct IP state dialog
	 * @param parentF  Parent JFrame that owns this dialog
	 * @param presenter Object implementing the IpStatePresenter to handle 
	 * 					run-time events for this class
	 */
	public IpStateDialog(JFrame parentF, IpStatePresenter presenter) {
		// Modal: show() in showWithTitle blocks the caller until the dialog is disposed.
		super(parentF, true);
		
		// Set presenter reference
		this.presenter = presenter;
		
		// Set parent frame
		owner = parentF;
		
		// Create labels
		descriptionLabel = new JLabel(
			Messages.getString("ipstate.compdesc"), JLabel.RIGHT); //$NON-NLS-1$
		localPortLabel = new JLabel(
			Messages.getString("ipstate.localport"), JLabel.RIGHT); //$NON-NLS-1$
		sshStateLabel = new JLabel(
			Messages.getString("ipstate.sshstate"), JLabel.RIGHT); //$NON-NLS-1$
		applStateLabel = new JLabel(
			Messages.getString("ipstate.applstate"), JLabel.RIGHT); //$NON-NLS-1$
	    connectionsLabel = new JLabel(
	    	Messages.getString("ipstate.connections"), JLabel.RIGHT);
		
		// Description value label
		descriptionValueLabel = new JLabel();
		descriptionValueLabel.setHorizontalAlignment(JLabel.LEFT);
		
		// Local port value label
		localPortValueLabel = new JLabel();
		localPortValueLabel.setHorizontalAlignment(JLabel.LEFT);
		
		// SSH state value label
		sshStateValueLabel = new JLabel();
		sshStateValueLabel.setHorizontalAlignment(JLabel.LEFT);

		// Applsocket state value label
		applStateValueLabel = new JLabel();
		applStateValueLabel.setHorizontalAlignment(JLabel.LEFT);

		// Connection list
		connectionList = new JList();

		// Ok button
		okButton = new JButton(Messages.getString("ipstate.ok")); //$NON-NLS-1$
		okButton.addActionListener(new IpStateOkListener(this));
		// OK calls the presenter's reset and closing calls close; neither listener disposes the
		// dialog.
		addWindowListener(new IpStateWindowListener(this));
		
		// Give the list the same background as the button
		connectionList.setBackground(okButton.getBackground());
	}

	/**
	 * Set the dialog title, lay out its components and show it
	 * @param title  Title
	 */
	public final void showWithTitle(String title) {
		// Used as given, unlike IpPropertyDialog, which localizes its title. Being modal, all
		// setters must run before this call; once show() returns the dialog is no longer shown.
		setTitle(title);
		
		// Lay out components
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		GridBagConstraints rc = new GridBagConstraints();
		getContentPane().setLayout(g);	

		// Set layout for label components
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(15,10,0,0);
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHEAST;
		// RELATIVE then REMAINDER makes each label/value pair one row; setConstraints stores
		// copies, so the reused objects may change between calls.
		c.gridwidth = GridBagConstraints.RELATIVE;
		
		// Set layout for remaining components
		rc.fill = GridBagConstraints.NONE;
		rc.insets = new Insets(15,5,0,10);
		rc.gridheight = 1;
		rc.weightx = 0.0;
		rc.weighty = 0.0;
		rc.anchor = GridBagConstraints.WEST;
		rc.gridwidth = GridBagConstraints.REMAINDER;
		
		// Add description display
		addToLayout(descriptionLabel, g, c);
		addToLayout(descriptionValueLabel, g, rc);
		
		// Change insets between different groups	
		c.insets = new Insets(5,10,0,0);	
		rc.insets = new Insets(5,5,0,10);
		
		// Add local port display
		addToLayout(localPortLabel, g, c);
		addToLayout(localPortValueLabel, g, rc);
		
		// Add SSH state display
		addToLayout(sshStateLabel, g, c);
		addToLayout(sshStateValueLabel, g, rc);

		// Add applsocket state display
		addToLayout(applStateLabel, g, c);
		addToLayout(applStateValueLabel, g, rc);

		// Add connection items display
		addToLayout(connectionsLabel, g, c);
		addToLayout(connectionList, g, rc);
		
		// Change insets for OK button
		rc.insets = new Insets(10,0,10,0);	
		rc.anchor = GridBagConstraints.CENTER;
		
		// Add OK button
		addToLayout(okButton, g, rc);
		
        pack();
		DialogUtils.centerOn(owner, this);
        show();
	}

	/**
	 * Close the dialog
	 */
	public final void close() {
		// Disposing ends the blocking show() in showWithTitle.
		dispose();
	}
		
	/**
	 * Set component description
	 * @param host  Component description
	 */
	public final void setComponentDescription(String host) {
		// Fills the component-description row.
		descriptionValueLabel.setText(host);	
	}

	/**
	 * Set local port
	 * @param port  Local port name
	 */
	public final void setLocalPort(String port) {
		// Fills the local-port row.
		localPortValueLabel.setText(port);	
	}

	/**
	 * Set SSH state
	 * @param desc  SSH state string
	 */
	public final void setSshState(String desc) {
		// Fills the SSH-state row.
		sshStateValueLabel.setText(desc);
	}

	/**
	 * Set applsocket state
	 * @param label  Applsocket state string
	 */
	public final void setApplState(String label) {
		// Fills the applsocket-state row.
		applStateValueLabel.setText(label);
	}

	/**
	 * Set connection items
	 * @param items  Connection items
	 */
	public final void setItems(String[] items) {
		// Null or empty input shows a single "None" row. Otherwise the visible row count matches
		// the item count, e.g. 4 for 4 items.
		if ((items == null) || (items.length <= 0)) {
			connectionList.setListData(new String[] { "None" });
			connectionList.setVisibleRowCount(1);
		}
		else {
			connectionList.setListData(items);
			connectionList.setVisibleRowCount(items.length);
		}
	}
	
	// Helper routine that adds a component to a provided grid layout using the
	// specified GridBagConstraints object.
	private void addToLayout (Component comp, GridBagLayout g, GridBagConstraints c) {	
		Container contentPane = getContentPane();
		g.setConstraints(comp, c);    
		contentPane.add(comp);
	}

}
