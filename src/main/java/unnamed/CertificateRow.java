package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Row of the connect property dialog for a certificate method. Three choices, as mode 1/2/3 of
 * ServerSettingsController: the system certificate (its name, with Select opening the certificate
 * dialog), a certificate file (with Load), or autoselection (showing the match). The name is saved
 * from getValue and the file from getOption.
 */
final class CertificateRow extends ConnectPropertyRow implements ActionListener {
	private int index;
	private JPanel rowPanel;
	private JRadioButton systemChoice;
	private JRadioButton fileChoice;
	private JRadioButton autoChoice;
	private JTextField certName;
	private JButton selectButton;
	private LabeledInputPanel certFile;
	private JTextField autoMatch;

	CertificateRow(ConnectPropertyDialog dialog, int index, MainWindowView presenter) {
		super(dialog, presenter);
		this.index = index;
		systemChoice = new JRadioButton(Messages.getString("serverprop.options.cert.syssrc"));
		fileChoice = new JRadioButton(Messages.getString("serverprop.options.cert.filesrc"));
		autoChoice = new JRadioButton(Messages.getString("serverprop.options.cert.autosrc"));
		ButtonGroup group = new ButtonGroup();
		group.add(systemChoice);
		group.add(fileChoice);
		group.add(autoChoice);
		systemChoice.addActionListener(this);
		fileChoice.addActionListener(this);
		autoChoice.addActionListener(this);

		certName = new JTextField("", 16);
		ComponentStyles.makeReadOnly(certName);
		ComponentStyles.setAccessibleNameOf(certName, systemChoice.getText());
		selectButton = new JButton(Messages.getString("generic.select"));
		// Action 5 of the dialog opens the certificate selection.
		selectButton.addActionListener(new ConnectDialogListener(dialog, 5));

		certFile = new LabeledInputPanel("", true, 16, Messages.getString("serverprop.options.cert.open"));
		certFile.setAccessibleName(fileChoice.getText());
		certFile.setButtonListener(new BrowseActionListener2(dialog, this, certFile, null));

		autoMatch = new JTextField("", 16);
		ComponentStyles.makeReadOnly(autoMatch);
		ComponentStyles.setAccessibleNameOf(autoMatch, autoChoice.getText());

		rowPanel = new JPanel(new GridBagLayout());
		GridBagConstraints left = new GridBagConstraints();
		left.anchor = GridBagConstraints.WEST;
		left.gridwidth = 1;
		left.insets = new Insets(2, 0, 2, 5);
		GridBagConstraints right = new GridBagConstraints();
		right.anchor = GridBagConstraints.WEST;
		right.fill = GridBagConstraints.HORIZONTAL;
		right.weightx = 1.0;
		right.gridwidth = GridBagConstraints.REMAINDER;
		right.insets = new Insets(2, 0, 2, 0);
		JPanel systemPanel = new JPanel(new GridBagLayout());
		GridBagConstraints fill = new GridBagConstraints();
		fill.fill = GridBagConstraints.HORIZONTAL;
		fill.weightx = 1.0;
		systemPanel.add(certName, fill);
		systemPanel.add(selectButton, new GridBagConstraints());
		rowPanel.add(systemChoice, left);
		rowPanel.add(systemPanel, right);
		rowPanel.add(fileChoice, left);
		rowPanel.add(certFile, right);
		rowPanel.add(autoChoice, left);
		rowPanel.add(autoMatch, right);
	}

	@Override
	public void addToPanel(JPanel panel) {
		addRow(panel, rowPanel);
	}

	/**
	 * A choice made by the user goes to the presenter, which sets the row back through the
	 * setters below.
	 */
	public final void actionPerformed(ActionEvent e) {
		int mode = e.getSource() == fileChoice ? 2 : e.getSource() == autoChoice ? 3 : 1;
		presenter.setCertAuthMethod(index, mode);
	}

	@Override
	public void setEnabledState(boolean flag) {
		systemChoice.setSelected(flag);
	}

	@Override
	public void setVisibleState(boolean flag) {
		fileChoice.setSelected(flag);
	}

	@Override
	public void setSelectedState(boolean flag) {
		autoChoice.setSelected(flag);
	}

	@Override
	public void setValue(String value) {
		certName.setText(value);
	}

	@Override
	public void setOptions(String options) {
		certFile.setText(options);
	}

	@Override
	public void setHint(String hint) {
		autoMatch.setText(hint);
	}

	@Override
	public String getValue() {
		return certName.getText();
	}

	@Override
	public String getOption() {
		return certFile.field.getText();
	}

	/**
	 * Enables the fields of the chosen mode only.
	 */
	@Override
	public void setIndex(int mode) {
		certName.setEnabled(mode == 1);
		selectButton.setEnabled(mode == 1);
		certFile.setEnabled(mode == 2);
		autoMatch.setEnabled(mode == 3);
	}
}
