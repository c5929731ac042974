package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Dialog driven through the SessionListener calls: showWithTitle lays it out and shows it,
 * setDescription sets the message and close disposes it.
 */
public final class PropertyDialog extends JDialog implements SessionListener
{
	// callback interface
	Session2 callback;

	JButton okButton;

	private JLabel messageLabel;

	private JFrame ownerFrame;

	private Container contentPane;

	public PropertyDialog(JFrame ownerFrame, Session2 callback)
	{
		super(ownerFrame);

		this.ownerFrame = ownerFrame;

		this.callback = callback;

		this.contentPane = this.getContentPane();

		messageLabel = new JLabel();
		// The label is made focusable so that keyboard focus can reach the message text.
		messageLabel.setFocusable(true);
		ComponentStyles.applyFocusBorder(messageLabel);

		okButton = new JButton(Messages.getString("scmdproperty.ok"));

		this.addWindowListener(new DialogWindowListener3(this));

		this.okButton.setDefaultCapable(true);
		// As the root pane's default button, OK is triggered by Enter anywhere in the dialog.
		this.getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Interface method, sets the title, lays out and shows the dialog
	 */
	@Override
	public final void showWithTitle(String title)
	{
		setTitle(Platform.localize(title));

		GridBagLayout blayout = new GridBagLayout();
		contentPane.setLayout(blayout);

		GridBagConstraints bcs = new GridBagConstraints();

		// REMAINDER puts the label and the button on separate rows. The label stretches across the
		// width, while the button keeps its own size and stays centred.
		bcs.gridwidth = GridBagConstraints.REMAINDER;
		bcs.gridheight = 1;
		bcs.weightx = 1.0;
		bcs.weighty = 0;
		bcs.fill = GridBagConstraints.HORIZONTAL;
		bcs.insets = new Insets(10, 10, 0, 10);

		contentPane.add(messageLabel, bcs);

		bcs.weightx = 0;
		bcs.insets = new Insets(10, 10, 10, 10);
		bcs.fill = GridBagConstraints.NONE;
		contentPane.add(okButton, bcs);
		okButton.addActionListener(new DialogOkListener(this));

		// inherited methods invoked
		pack();
		// pack must run before centring so that the dialog's final size is known.
		DialogUtils.centerOn(this.ownerFrame, this);
		setVisible(true);
	}

	/**
	 * Interface method, dispose the dialog
	 */
	@Override
	public final void close()
	{
		dispose();
	}

	/**
	 * Interface method, display message to the dialog
	 */
	@Override
	public final void setDescription(String msg)
	{
		// The message is prefixed with the localized description text and a space.
		messageLabel.setText(Messages.getString("scmdproperty.compdesc") + " " + msg);
	}
}
