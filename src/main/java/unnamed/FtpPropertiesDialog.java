package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog showing the properties of an FTP proxy component. The constructor only creates the
 * widgets; showWithTitle lays them out and shows the dialog.
 */
public final class FtpPropertiesDialog extends JDialog implements FtpSessionView {
	FtpView presenter;
	private JFrame parentFrame;

	private JLabel compDescLabel;
	private JTextField compDescField;
	private JLabel managedByLabel;
	private JTextField managedByField;

	JButton okButton;

	public FtpPropertiesDialog(JFrame parentFrame, FtpView presenter) {
		super(parentFrame, false);
		this.parentFrame = parentFrame;
		this.presenter = presenter;

		compDescLabel = new JLabel(Messages.getString("ftpproperty.compdesc"), JLabel.RIGHT);
		managedByLabel = new JLabel(Messages.getString("ftpproperty.managedby"), JLabel.RIGHT);

		compDescField = new JTextField();
		compDescField.setHorizontalAlignment(JTextField.LEFT);
		ComponentStyles.makeReadOnlyLabeled(compDescField, compDescLabel);

		managedByField = new JTextField();
		managedByField.setHorizontalAlignment(JTextField.LEFT);
		ComponentStyles.makeReadOnlyLabeled(managedByField, managedByLabel);

		okButton = new JButton(Messages.getString("ftpproperty.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FtpPropertiesDialog.this.presenter.open();
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				okButton.requestFocusInWindow();
			}

			public void windowClosing(WindowEvent e) {
				FtpPropertiesDialog.this.presenter.close();
			}
		});

		okButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Sets the title, builds the layout and shows the dialog.
	 */
	@Override
	public final void showWithTitle(String title) {
		setTitle(Platform.localize(title));

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbcLeft = new GridBagConstraints();
		GridBagConstraints gbcRight = new GridBagConstraints();
		getContentPane().setLayout(gbl);

		gbcLeft.insets = new Insets(15, 10, 0, 0);
		gbcLeft.anchor = GridBagConstraints.NORTHEAST;
		gbcLeft.gridwidth = GridBagConstraints.RELATIVE;

		gbcRight.insets = new Insets(15, 5, 0, 10);
		gbcRight.anchor = GridBagConstraints.WEST;
		gbcRight.gridwidth = GridBagConstraints.REMAINDER;

		addToLayout(compDescLabel, gbl, gbcLeft);
		addToLayout(compDescField, gbl, gbcRight);

		gbcLeft.insets = new Insets(5, 10, 0, 0);
		gbcRight.insets = new Insets(5, 5, 0, 10);
		addToLayout(managedByLabel, gbl, gbcLeft);
		addToLayout(managedByField, gbl, gbcRight);

		gbcRight.insets = new Insets(10, 0, 10, 0);
		gbcRight.anchor = GridBagConstraints.CENTER;
		addToLayout(okButton, gbl, gbcRight);

		pack();
		DialogUtils.centerOn(parentFrame, this);
		setVisible(true);
	}

	/**
	 * Closes the dialog without notifying the presenter.
	 */
	@Override
	public final void close() {
		dispose();
	}

	@Override
	public final void setDescription(String description) {
		compDescField.setText(description);
	}

	@Override
	public final void setManagedBy(String managedBy) {
		managedByField.setText(managedBy);
	}

	private void addToLayout(Component c, GridBagLayout gbl, GridBagConstraints gbc) {
		gbl.setConstraints(c, gbc);
		getContentPane().add(c);
	}
}
