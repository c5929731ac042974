package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Row of the connect property dialog for a public key method: the private key file with a Browse
 * button. The file is loaded through setOptions and saved from getValue.
 */
final class PublicKeyPanel extends ConnectPropertyRow {
	private JPanel rowPanel;
	private LabeledInputPanel keyFile;

	PublicKeyPanel(ConnectPropertyDialog dialog, int index, MainWindowView presenter) {
		super(dialog, presenter);
		String label = Messages.getString("serverprop.options.pubkey.file");
		keyFile = new LabeledInputPanel("", true, 20, Messages.getString("generic.browse"));
		keyFile.setAccessibleName(label);
		keyFile.setButtonListener(new BrowseActionListener2(dialog, this, keyFile, null));
		JLabel keyLabel = new JLabel(label);
		keyLabel.setLabelFor(keyFile.field);
		rowPanel = new JPanel(new BorderLayout());
		rowPanel.add(keyLabel, BorderLayout.NORTH);
		rowPanel.add(keyFile, BorderLayout.CENTER);
	}

	@Override
	public void addToPanel(JPanel panel) {
		addRow(panel, rowPanel);
	}

	/**
	 * The method's prompt; a public key method has none, so null leaves the field alone.
	 */
	@Override
	public void setValue(String value) {
		if (value != null) {
			keyFile.setText(value);
		}
	}

	@Override
	public void setOptions(String options) {
		keyFile.setText(options);
	}

	@Override
	public String getValue() {
		return keyFile.field.getText();
	}

	@Override
	public String getOption() {
		return keyFile.field.getText();
	}
}
