/*
 * Shows a non-modal dialog for a hosts entry, with a read-only description area and an OK button.
 * It acts as the view whose text the controller sets through setDescription. open builds a
 * single-column GridBagLayout, packs, centers over the parent frame and shows the dialog. Separate
 * listener classes send the OK button and window closing to the controller.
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
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public final class HostsEntryDialog extends JDialog implements
		HostsEntryView {

	EditorListener controller;
	private JFrame parentFrame;

	private JTextArea descriptionArea;
	private JLabel descriptionLabel;
	JButton okButton;

	public HostsEntryDialog(JFrame parentFrame, SessionController controller) {
		// false makes the dialog non-modal, so the parent frame stays usable while the dialog is
		// open.
		super(parentFrame, false);
		this.parentFrame = parentFrame;

		this.controller = controller;

		this.descriptionLabel = new JLabel(Messages
				.getString("hostsentryproperty.compdesc"), //$NON-NLS-1$
				SwingConstants.RIGHT);
		this.descriptionArea = new JTextArea();

		ComponentStyles.makeReadOnlyLabeled(descriptionArea, descriptionLabel);

		this.okButton = new JButton(Messages
				.getString("hostsentryproperty.ok")); //$NON-NLS-1$
		okButton.addActionListener(new HostsOkListener(this));
		addWindowListener(new HostsWindowListener(this));

		// set default button
		okButton.setDefaultCapable(true);
		// Enter triggers OK.
		getRootPane().setDefaultButton(okButton);
	}

	@Override
  public final void setDescription(String desc) {
		descriptionArea.setText(desc);
	}

	@Override
  public final void open(String title) {
		setTitle(Platform.localize(title));

		GridBagLayout gbl = new GridBagLayout();
		getContentPane().setLayout(gbl);

		GridBagConstraints gbc;

		// add components
		gbc = new GridBagConstraints();

		// description
		gbc.insets = new Insets(10, 10, 0, 0);
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.weighty = 0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 5, 0, 10);
		// Where a field is assigned twice, the later value wins. Every component gets weighty 1.0,
		// insets 10,5,0,10 and REMAINDER width, so each sits on its own row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		addToGrid(descriptionLabel, gbl, gbc);
		addToGrid(descriptionArea, gbl, gbc);

		// The OK button reuses those constraints and only changes the anchor to center.
		gbc.anchor = GridBagConstraints.CENTER;
		addToGrid(okButton, gbl, gbc);

		pack();
		DialogUtils.centerOn(parentFrame, this);
		setVisible(true);
	}

	@Override
  public final void close() {
		dispose();
	}

	private void addToGrid(final Component c, final GridBagLayout gbl,
			final GridBagConstraints gbc) {

		gbl.setConstraints(c, gbc);
		getContentPane().add(c);
	}
}
