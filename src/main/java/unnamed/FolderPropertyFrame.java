/*
 * Shows a resizable window with a folder icon, the folder path, a hide checkbox and OK, Cancel and
 * Help buttons, and acts as the view that a controller drives through the FolderView methods. The
 * constructor only creates components. open lays them out in three GridBagLayout panels placed
 * west, center and east, attaches the button and window listeners, then packs, centers and shows
 * the frame. The controller, main window, OK button and checkbox are package-visible so the
 * listener classes can reach them, and close disposes the frame.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import se.selrelix.client.MainWinControlInterface;

public final class FolderPropertyFrame extends JFrame implements FolderView {
	private JFrame owner;
	FolderController controller;
	MainWinControlInterface mainWindow;

	private JPanel westPanel;
	private JPanel centerPanel;
	private JPanel eastPanel;
	JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
	private JLabel folderLabel;
	JCheckBox hideCheckBox;
	private JLabel iconLabel;
	private Container contentPane;

	public FolderPropertyFrame(JFrame owner, MainWinControlInterface mainWindow,
			FolderController controller) {

		this.owner = owner;
		this.controller = controller;
		this.mainWindow = mainWindow;

		// Reads the owner's window icons, so owner must not be null, and the frame shows the same
		// icons as its owner.
		setIconImages(this.owner.getIconImages());

		contentPane = this.getContentPane();

		westPanel = new JPanel();
		centerPanel = new JPanel();
		eastPanel = new JPanel();

		contentPane.add(westPanel, BorderLayout.WEST);
		contentPane.add(centerPanel, BorderLayout.CENTER);
		contentPane.add(eastPanel, BorderLayout.EAST);

		okButton = new JButton(Messages.getString("folderproperty.ok")); //$NON-NLS-1$
		cancelButton = new JButton(Messages.getString("folderproperty.cancel")); //$NON-NLS-1$
		helpButton = new JButton(Messages.getString("folderproperty.help")); //$NON-NLS-1$
		ComponentStyles.setAccessibleNameOf(helpButton, Messages.getString("folderproperty.help.accessible")); //$NON-NLS-1$
		iconLabel = new JLabel(new ImageIcon(Platform
				.getImage("/ic_folder_open_black_32_custom.png"))); //$NON-NLS-1$

		folderLabel = new JLabel();
		hideCheckBox = new JCheckBox(Messages
				.getString("folderproperty.hide")); //$NON-NLS-1$

		// set default button
		okButton.setDefaultCapable(true);
		// Pressing Enter in the frame triggers OK, which sends the checkbox state to the
		// controller.
		this.getRootPane().setDefaultButton(okButton);
	}

	@Override
  public final void open(String aTitle) {
		this.setTitle(Platform.localize(aTitle));

		GridBagLayout westLM = new GridBagLayout();
		GridBagLayout centerLM = new GridBagLayout();
		GridBagLayout eastLM = new GridBagLayout();

		// One constraints object is reused for every component, so values carry over. The fill
		// BOTH and REMAINDER width set below apply in all three panels, and each component gets
		// its own row.
		GridBagConstraints gbc = new GridBagConstraints();

		westPanel.setLayout(westLM);
		centerPanel.setLayout(centerLM);
		eastPanel.setLayout(eastLM);

		JPanel tempPanel = new JPanel();

		// WEST panel
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);
		addToGrid(westPanel, iconLabel, westLM, gbc);

		// nice trick to make the icon top in an inherently middle world
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.weightx = 0.0;
		// The icon row has weight 0, so this empty panel with weighty 1.0 takes all spare height.
		gbc.weighty = 1.0;
		addToGrid(westPanel, tempPanel, westLM, gbc);

		// CENTER Panel

		gbc.insets = new Insets(10, 0, 0, 0);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 0;
		addToGrid(centerPanel, folderLabel, centerLM, gbc);

		// The checkbox row is the only weighted row in the center column, so with fill BOTH it
		// takes the spare height and the folder label stays at the top.
		gbc.weighty = 0.1;
		// nice trick to make folderlabel top in an inherently middle world
		gbc.insets = new Insets(0, 0, 0, 0);
		addToGrid(centerPanel, hideCheckBox, centerLM, gbc);

		// EAST Panel
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// This spacer takes the spare height above the buttons, so the three buttons sit at the
		// bottom of the east column.
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 10, 0, 10);
		tempPanel = new JPanel();
		addToGrid(eastPanel, tempPanel, eastLM, gbc);

		gbc.weighty = 0;
		gbc.insets = new Insets(2, 10, 0, 10);
		addToGrid(eastPanel, okButton, eastLM, gbc);

		addToGrid(eastPanel, cancelButton, eastLM, gbc);

		// Only the last button gets a bottom margin of 10.
		gbc.insets = new Insets(2, 10, 10, 10);
		addToGrid(eastPanel, helpButton, eastLM, gbc);

		// add handlers
		this.addWindowListener(new FolderWindowListener(this));
		this.okButton.addActionListener(new FolderOkListener(this));
		this.cancelButton.addActionListener(new FolderCancelListener(this));
		this.helpButton.addActionListener(new FolderHelpListener(this));

		setResizable(true);
		pack();

		// Centering comes after pack, so the final size is known.
		DialogUtils.centerOn(owner, this);
		setVisible(true);
	}

	@Override
  public final void setFolderVisible(boolean readOnly) {
		// The box shows the inverse of readOnly, and OK inverts it again. After
		// setFolderVisible(true) the box is unticked, and OK with no change calls
		// setChecked(true).
		hideCheckBox.setSelected(!readOnly);
	}

	@Override
  public final void close() {
		dispose();
	}

	@Override
  public final void setPath(String folderPath) {
		// The label reads the localized folder caption, one space, then the path.
		folderLabel.setText(Messages.getString("folderproperty.folder") + " " //$NON-NLS-1$ //$NON-NLS-2$
				+ folderPath);
	}

	@Override
  public final void setCancelEnabled(boolean enabled) {
		cancelButton.setEnabled(true);
	}

	@Override
  public final void setHelpEnabled(boolean enabled) {
		helpButton.setEnabled(true);
	}

	@Override
  public final void setHideEnabled(boolean enabled) {
		hideCheckBox.setEnabled(true);
	}

	private static void addToGrid(Container c, Component comp, GridBagLayout gb,
			GridBagConstraints gbc) {

		// GridBagLayout stores a copy of the constraints, which lets open keep changing one object
		// between calls.
		gb.setConstraints(comp, gbc);
		c.add(comp);
	}
}
