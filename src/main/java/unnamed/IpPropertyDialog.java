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
import javax.swing.JTextField;

/**
 * Dialog that displays global property information for IP
 */
public final class IpPropertyDialog extends JDialog 
implements IpPropertiesView {
	
	// Reference to parent frame
	private JFrame owner;
	
	// Components for top text area
	private JLabel descriptionLabel; 
	private JTextField descriptionField;
	private JLabel managedByLabel;
	private JTextField managedByField;
	private JLabel transportLabel;
	private JTextField transportField;
	
	// Components for bottom text area
	private JLabel destHostsLabel;
	private MultiLineLabel destHostsPanel;
	private JLabel destPortsLabel;
	private MultiLineLabel destPortsPanel;
	
	// Common components
	JButton okButton;
	/**
	 * okButton and presenter are package-visible because the OK and window listeners reach them
	 * directly.
	 */
	Startable presenter;

	/**
	 * Construct IP property dialog
	 * 
	 * @param parentF
	 *            Parent frame
	 * @param presenter
	 *            Presenter notified when the dialog is confirmed or closed
	 */
	public IpPropertyDialog(JFrame parentF, Startable presenter) {
		// Non-modal, so showing the dialog does not block the caller; OK and closing reach the
		// presenter through listeners.
		super(parentF, false);
		this.owner = parentF;
		this.presenter = presenter;
		
        // Create properties labels
		descriptionLabel = new JLabel(
						Messages.getString("ipproperty.compdesc"), //$NON-NLS-1$
						JLabel.RIGHT);
		managedByLabel = new JLabel(
						Messages.getString("ipproperty.managedby"),//$NON-NLS-1$
						JLabel.RIGHT);
		transportLabel = new JLabel(
						Messages.getString("ipproperty.transport"),//$NON-NLS-1$
						JLabel.RIGHT);
		
		// Create corresponding fields
		descriptionField = new JTextField();
		descriptionField.setHorizontalAlignment(JTextField.LEFT);
		ComponentStyles.makeReadOnlyLabeled(descriptionField, descriptionLabel);
		managedByField = new JTextField();
		managedByField.setHorizontalAlignment(JTextField.LEFT);
		ComponentStyles.makeReadOnlyLabeled(managedByField, managedByLabel);		
		transportField = new JTextField();
		transportField.setHorizontalAlignment(JTextField.LEFT);
		ComponentStyles.makeReadOnlyLabeled(transportField, transportLabel);
		
		// Create labels for address panels
		destHostsLabel = new JLabel(Messages.getString("ipproperty.desthosts")); //$NON-NLS-1$
		destPortsLabel = new JLabel(Messages.getString("ipproperty.destports")); //$NON-NLS-1$
		
		// Create address display panels
		destHostsPanel = new MultiLineLabel(
				destHostsLabel.getBackground(), destHostsLabel.getForeground());
		// Focusable with a focus border so keyboard users can tab to the panel; the label text
		// becomes its accessible name.
		ComponentStyles.applyFocusBorder(destHostsPanel);
		destHostsPanel.setFocusable(true);
		ComponentStyles.setAccessibleNameOf(destHostsPanel, destHostsLabel.getText());
		destPortsPanel = new MultiLineLabel(
				destPortsLabel.getBackground(), destPortsLabel.getForeground());
		ComponentStyles.applyFocusBorder(destPortsPanel);
		destPortsPanel.setFocusable(true);
		ComponentStyles.setAccessibleNameOf(destPortsPanel, destPortsLabel.getText());

		// Create OK button
		okButton = new JButton(Messages.getString("ipproperty.ok")); //$NON-NLS-1$
		// OK calls the presenter's executeNow and closing the window calls execute; neither
		// listener disposes the dialog.
		okButton.addActionListener(new IpPropertyOkListener(this));
		addWindowListener(new IpPropertyWindowListener(this));
		// Allow keyboard-only users to execute the default button
		okButton.setDefaultCapable(true);
		// Enter triggers OK anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Set title of dialog, lay out its components and show it
	 * 
	 * @param title
	 *            Localization string for title
	 */
	public final void showWithTitle(String title) {
		// The title is a key, localized here. Call the value setters first, since pack() sizes the
		// fields from the text they hold now.
		setTitle(Platform.localize(title));
		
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
		// RELATIVE makes each label the next-to-last cell and REMAINDER ends the row, so each pair
		// of addToLayout calls forms one row.
		c.gridwidth = GridBagConstraints.RELATIVE;
		
		// Set layout for remaining components
		rc.fill = GridBagConstraints.NONE;
		rc.insets = new Insets(15,5,0,10);
		rc.gridheight = 1;
		rc.weightx = 0.0;
		rc.weighty = 0.0;
		rc.anchor = GridBagConstraints.WEST;
		rc.gridwidth = GridBagConstraints.REMAINDER;
		
		// Add top text area
		addToLayout(descriptionLabel, g, c);
		addToLayout(descriptionField, g, rc);
		
		// Change insets between different areas
		c.insets = new Insets(5,10,0,0);	
		rc.insets = new Insets(5,5,0,10);
		
		// Add managed-by text area
		addToLayout(managedByLabel, g, c);
		addToLayout(managedByField, g, rc);
		
		// Add transport text area
		addToLayout(transportLabel, g, c);
		addToLayout(transportField, g, rc);
		
		// Add hosts text area
		addToLayout(destHostsLabel, g, c);
		addToLayout(destHostsPanel, g, rc);
		
		// Add ports text area
		addToLayout(destPortsLabel, g, c);
		addToLayout(destPortsPanel, g, rc);
		
		// Add OK button
		rc.insets = new Insets(10,0,10,0);	
		rc.anchor = GridBagConstraints.CENTER;
		addToLayout(okButton, g, rc);
		
		pack();
		DialogUtils.centerOn(owner, this);
		setVisible(true);
	}

	/**
	 * Close the dialog
	 */
	public final void close() {
		dispose();
	}

	/**
	 * Set component description
	 * 
	 * @param desc
	 *            Component description
	 */
	public final void setDescription(String desc) {
		descriptionField.setText(desc);
	}

	/**
	 * Set managed-by text
	 * 
	 * @param managedBy
	 *            Managed-by information
	 */
	public final void setManagedBy(String managedBy) {
		// Fills the managed-by field.
		managedByField.setText(managedBy);
	}

	/**
	 * Set transport text
	 * 
	 * @param transport
	 *            Transport information
	 */
	public final void setTransport(String transport) {
		// Fills the transport field.
		transportField.setText(transport);
	}

	/**
	 * Set destination host information
	 * 
	 * @param hostString[]
	 *            Host information
	 */
	public final void setIpRanges(String hostString[]) {
		destHostsPanel.setLines(hostString);
		destHostsPanel.showWithDetails(destHostsLabel.getText());
	}

	/**
	 * Set port information text
	 * 
	 * @param portString[]
	 *            Port information
	 */
	public final void setPortRanges(String portString[]) {
		destPortsPanel.setLines(portString);
		destPortsPanel.showWithDetails(destPortsLabel.getText());
	}
	
	// Helper routine that adds a component to a provided grid layout using the
	// specified GridBagConstraints object.
	private void addToLayout (Component comp, GridBagLayout g, GridBagConstraints c) {	
		Container contentPane = getContentPane();
		// setConstraints stores a copy, so callers may change c between calls without moving
		// components already added.
		g.setConstraints(comp, c);    
		contentPane.add(comp);
	}

}
