/*
 * Shows a non-modal, read-only property dialog for an Icmp entry: description, managed-by, hosts,
 * direction and types, then an OK button. The constructor creates and styles every component, and
 * the controller fills them through the setter methods. open lays them out as label and value rows
 * in one GridBagLayout, then packs, centers over the parent and shows the dialog. Separate
 * listener classes send OK and window closing to the controller, and close disposes the dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class IcmpEntryDialog extends JDialog implements IcmpEntryView {

	IcmpEntryController controller;
	private JFrame parentFrame;

	private JTextField descriptionField;
	private JLabel descriptionLabel;
	private JTextField managedByField;
	private JLabel managedByLabel;
	private JTextField directionField;
	private JLabel directionLabel;
	private JLabel typesLabel;
	private MultiLineLabel typesList;
	private JLabel hostsLabel;
	private MultiLineLabel hostsList;
	JButton okButton;

	public IcmpEntryDialog(JFrame parentFrame, IcmpEntryController controller) {
		super(parentFrame, false);
		this.parentFrame = parentFrame;
		this.controller = controller;

		descriptionLabel = new JLabel(Messages
				.getString("icmpproperty.compdesc"), //$NON-NLS-1$
				SwingConstants.RIGHT);
		descriptionField = new JTextField();
		descriptionField.setHorizontalAlignment(SwingConstants.LEFT);
		ComponentStyles.makeReadOnlyLabeled(descriptionField, descriptionLabel);

		managedByLabel = new JLabel(
				Messages.getString("icmpproperty.managedby"), //$NON-NLS-1$
				SwingConstants.RIGHT);
		managedByField = new JTextField();
		managedByField.setHorizontalAlignment(SwingConstants.LEFT);
		ComponentStyles.makeReadOnlyLabeled(managedByField, managedByLabel);

		directionLabel = new JLabel(Messages
				.getString("icmpproperty.direction"), //$NON-NLS-1$
				SwingConstants.RIGHT);
		directionField = new JTextField();
		directionField.setHorizontalAlignment(SwingConstants.LEFT);
		ComponentStyles.makeReadOnlyLabeled(directionField, directionLabel);

		hostsLabel = new JLabel(Messages.getString("icmpproperty.hosts"), //$NON-NLS-1$
				SwingConstants.RIGHT);

		// The list takes the label's background and foreground colors, so both read as the same
		// kind of text.
		hostsList = new MultiLineLabel(hostsLabel.getBackground(), hostsLabel
				.getForeground());

		ComponentStyles.applyFocusBorder(hostsList);

		// Made focusable so the keyboard can reach the list.
		hostsList.setFocusable(true);

		typesLabel = new JLabel(Messages.getString("icmpproperty.types"), //$NON-NLS-1$
				SwingConstants.RIGHT);

		typesList = new MultiLineLabel(typesLabel.getBackground(), typesLabel
				.getForeground());

		ComponentStyles.applyFocusBorder(typesList);

		typesList.setFocusable(true);
		// Ties the types label to its list, for accessibility and mnemonic handling.
		typesLabel.setLabelFor(typesList);

		okButton = new JButton(Messages.getString("icmpproperty.ok")); //$NON-NLS-1$
		okButton.addActionListener(new IcmpOkListener(this));
		addWindowListener(new IcmpWindowListener(this));

		// set default button
		okButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(okButton);
	}

	@Override
  public final void open(String title) {
		setTitle(Platform.localize(title));

		GridBagLayout gbl = new GridBagLayout();
		// Two constraint objects build each row. RELATIVE width puts the label in the next-to-last
		// cell, and REMAINDER ends the row with its value. This gives a two-column form whose rows
		// follow the order of the addToGrid calls.
		GridBagConstraints gbcBeforeEnd = new GridBagConstraints();
		GridBagConstraints gbcEnd = new GridBagConstraints();
		getContentPane().setLayout(gbl);

		// description
		gbcBeforeEnd.fill = GridBagConstraints.NONE;
		gbcBeforeEnd.insets = new Insets(15, 10, 0, 0);
		gbcBeforeEnd.gridheight = 1;
		gbcBeforeEnd.weightx = 0.0;
		gbcBeforeEnd.weighty = 0.0;
		// NORTHEAST keeps labels right-aligned and level with the top of taller multi-line values.
		gbcBeforeEnd.anchor = GridBagConstraints.NORTHEAST;
		gbcBeforeEnd.gridwidth = GridBagConstraints.RELATIVE;

		gbcEnd.fill = GridBagConstraints.NONE;
		gbcEnd.insets = new Insets(15, 5, 0, 10);
		gbcEnd.gridheight = 1;
		gbcEnd.weightx = 0.0;
		gbcEnd.weighty = 0.0;
		gbcEnd.anchor = GridBagConstraints.WEST;
		gbcEnd.gridwidth = GridBagConstraints.REMAINDER;

		addToGrid(descriptionLabel, gbl, gbcBeforeEnd);
		addToGrid(descriptionField, gbl, gbcEnd);

		// managed by
		gbcBeforeEnd.insets = new Insets(5, 10, 0, 0);
		gbcEnd.insets = new Insets(5, 5, 0, 10);

		addToGrid(managedByLabel, gbl, gbcBeforeEnd);
		addToGrid(managedByField, gbl, gbcEnd);

		// hosts
		addToGrid(hostsLabel, gbl, gbcBeforeEnd);
		addToGrid(hostsList, gbl, gbcEnd);

		// direction
		addToGrid(directionLabel, gbl, gbcBeforeEnd);
		addToGrid(directionField, gbl, gbcEnd);

		addToGrid(typesLabel, gbl, gbcBeforeEnd);
		addToGrid(typesList, gbl, gbcEnd);

		// OK reuses the end-of-row constraints, so it gets its own row, centered with a gap of 10
		// above and below.
		gbcEnd.insets = new Insets(10, 0, 10, 0);
		gbcEnd.anchor = GridBagConstraints.CENTER;

		addToGrid(okButton, gbl, gbcEnd);

		pack();
		DialogUtils.centerOn(parentFrame, this);
		this.show();

	}

	@Override
  public final void close() {
		dispose();
	}

	@Override
  public final void setDescription(String description) {
		descriptionField.setText(description);
	}

	@Override
  public final void setManagedBy(String name) {
		managedByField.setText(name);
	}

	@Override
  public final void setDirection(String dir) {
		directionField.setText(dir);
	}

	@Override
  public final void setHosts(String[] addresses) {
		hostsList.setLines(addresses);
		// The lines are set first, then showWithDetails receives the label's text. setTypes below
		// follows the same order on its own list.
		hostsList.showWithDetails(hostsLabel.getText());
	}

	@Override
  public final void setTypes(String[] types) {
		typesList.setLines(types);
		typesList.showWithDetails(typesLabel.getText());
	}

	private void addToGrid(final Component c, final GridBagLayout gbl,
			final GridBagConstraints gbc) {

		gbl.setConstraints(c, gbc);
		// GridBagLayout keeps a copy of the constraints, so the two objects can change between
		// rows without moving components already added.
		getContentPane().add(c);
	}
}
