/*
 * Shows a small dialog for editing one command line: a description, a text field holding the
 * command, and OK, Browse, Default and Cancel buttons. It acts as the view for a
 * PropertyEditorListener. The constructor only creates components, and buildLayout lays them out,
 * wires the small per-button listener classes and shows the window. The listener then pushes state
 * back through the setters. A file chooser result returns to the listener through update, with
 * spaces in the path backslash-escaped outside Windows.
 */
package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class CommandPropertyDialog extends JDialog
        implements PropertyEditorView {

    private JFrame owner;
    /**
     * Package-visible so the per-button listener classes can forward their events to it.
     */
    PropertyEditorListener listener;
    private JLabel descriptionLabel;
    /**
     * Package-visible; the OK listener reads its text, and the browse listener reads it as well.
     */
    JTextField commandField;
    JButton okButton;
    private JButton cancelButton;
    private JButton defaultButton;
    private JButton browseButton;
    private JPanel fieldPanel;
    private JPanel buttonPanel;
    private Container contentPane;

    public CommandPropertyDialog(final JFrame parent,
                                 final PropertyEditorListener cont) {
        super(parent);
        this.owner = parent;
        this.listener = cont;
        this.contentPane = this.getContentPane();
        this.descriptionLabel = new JLabel();
        // The label can take keyboard focus and gets a border that shows when it has it.
        this.descriptionLabel.setFocusable(true);

        ComponentStyles.applyFocusBorder(this.descriptionLabel);

        this.commandField = new JTextField(20);
        this.okButton = new JButton(Messages.getString("ccmdproperty.ok"));
        this.cancelButton = new JButton(Messages.getString("ccmdproperty.cancel"));
        this.defaultButton = new JButton(Messages.getString("ccmdproperty.default"));
        this.browseButton = new JButton(Messages.getString("ccmdproperty.browse"));
        this.fieldPanel = new JPanel(new GridBagLayout());
        this.buttonPanel = new JPanel(new GridBagLayout());

        ComponentStyles.setAccessibleNameOf(this.commandField, Messages
                .getString("ccmdproperty.command"));

        this.contentPane.setLayout(new GridBagLayout());
        this.okButton.setDefaultCapable(true);
        // As the root pane's default button, OK is triggered by Enter from components that do not
        // consume the key themselves.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    @Override
    public final void buildLayout(final String arg) {
        this.setTitle(Platform.localize(arg));
        GridBagConstraints gbcons = new GridBagConstraints();
        gbcons.gridwidth = GridBagConstraints.RELATIVE;
        gbcons.gridheight = 1;
        gbcons.weightx = 1.0;
        gbcons.weighty = 1.0;
        gbcons.fill = GridBagConstraints.BOTH;
        gbcons.insets = new Insets(0, 0, 0, 0);
        gbcons.anchor = GridBagConstraints.NORTH;
        // Content pane row: the field panel takes the spare width, and the button column after it
        // ends the row.
        this.contentPane.add(this.fieldPanel, gbcons);

        gbcons.weightx = 0.0;
        gbcons.weighty = 1.0;
        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        this.contentPane.add(this.buttonPanel, gbcons);

        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.gridheight = 1;
        gbcons.weightx = 1.0;
        gbcons.weighty = 0.0;
        gbcons.fill = GridBagConstraints.HORIZONTAL;
        gbcons.insets = new Insets(10, 10, 0, 10);
        // Field panel: the description spans a full row, then the label and the command field
        // share the next row, with the field taking the spare width.
        this.fieldPanel.add(this.descriptionLabel, gbcons);

        gbcons.gridwidth = GridBagConstraints.RELATIVE;
        gbcons.weightx = 0.0;
        gbcons.insets = new Insets(10, 10, 0, 0);

        final JLabel clabel = new JLabel(Messages
                .getString("ccmdproperty.command"));
        clabel.setLabelFor(this.commandField);
        this.fieldPanel.add(clabel, gbcons);

        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.weightx = 1.0;
        gbcons.insets = new Insets(10, 0, 0, 0);
        this.fieldPanel.add(this.commandField, gbcons);

        gbcons.weighty = 1.0;

        // With weighty 1, this trailing empty panel soaks up extra height so the rows above stay
        // at the top.
        this.fieldPanel.add(new JPanel(), gbcons);

        gbcons.weightx = 0.0;
        gbcons.insets = new Insets(0, 0, 0, 0);
        // The constraints still carry weighty 1, so this empty panel takes the extra height and
        // pushes the stacked OK, Browse, Default and Cancel buttons down.
        this.buttonPanel.add(new JPanel(), gbcons);
        gbcons.insets = new Insets(0, 10, 0, 10);
        this.buttonPanel.add(this.okButton, gbcons);

        gbcons.insets = new Insets(2, 10, 0, 10);
        this.buttonPanel.add(this.browseButton, gbcons);
        this.buttonPanel.add(this.defaultButton, gbcons);

        gbcons.insets = new Insets(2, 10, 10, 10);
        this.buttonPanel.add(this.cancelButton, gbcons);

        // Listeners are attached only here, so the dialog reacts to nothing until buildLayout has
        // run.
        this.addWindowListener(new CommandWindowListener(this));
        this.okButton.addActionListener(new OkActionListener(this));
        this.cancelButton.addActionListener(new CancelActionListener3(this));
        this.browseButton.addActionListener(new BrowseActionListener(this));
        this.defaultButton.addActionListener(new DefaultActionListener(this));
        this.commandField.addKeyListener(new KeyTypedHandler(this));

        this.pack();

        DialogUtils.centerOn(this.owner, this);

        // No modality is set, so the JDialog stays non-modal by default and setVisible returns at
        // once.
        this.setVisible(true);

    }

    @Override
    public final void closeDialog() {
        this.dispose();
    }

    @Override
    public final void setDescription(final String arg) {
        // The argument is appended after the localized prefix and one space.
        this.descriptionLabel.setText(Messages.getString("ccmdproperty.compdesc")
                + " " + arg);
    }

    @Override
    public final void setCommand(final String arg) {
        this.commandField.setText(arg);
    }

    @Override
    public final void showFileChooser(final int mode, final String title,
            final String currentPath, final String description,
            final String[] extensions) {

        // Each call builds a fresh chooser opened at currentPath.
        final JFileChooser chooser = new JFileChooser(currentPath);

        if (Platform.isUnixLike()) {
            chooser.setFileHidingEnabled(false);
        }

        // A filter is added only for a non-empty extension list; null or empty shows every file.
        if ((extensions != null) && extensions.length > 0) {
            chooser.setFileFilter(new ExtensionFileFilter(this, extensions,
                    description));
        }

        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setApproveButtonText(Messages
                .getString("ccmdproperty.select"));

        // The listener always hears back: an approved file goes through toCommandPath with true,
        // while a cancel or close sends null with false.
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
            this.listener.update(CommandPropertyDialog
                    .toCommandPath(chooser.getSelectedFile()), true);
        } else {
            this.listener.update(null, false);
        }
    }

    @Override
    public final void setCommandHighlighted(final boolean flag) {
        // Blue marks the highlighted state, black the normal one.
        if (flag) {
            this.commandField.setForeground(SystemColor.blue);
        } else {
            this.commandField.setForeground(SystemColor.black);

        }

    }

    @Override
    public final void setOkButtonEnabled(final boolean flag) {
        this.okButton.setEnabled(flag);
    }

    @Override
    public final void setCancelButtonEnabled(final boolean flag) {
        this.cancelButton.setEnabled(flag);
    }

    @Override
    public final void setBrowseEnabled(final boolean flag) {
        this.browseButton.setEnabled(flag);
    }

    @Override
    public final void setDefaultEnabled(final boolean flag) {
        this.defaultButton.setEnabled(flag);
    }

    /**
     * Escapes the spaces of the file's path with a backslash,
     * except on Windows where the path is returned unchanged.
     *
     * @param file Generate command path for this file
     * @return The command path
     */
    private static String toCommandPath(final File file) {
        String cmdPath = null,
                path = (file != null) ? file.getPath() : null;

        if (path == null) {
            return cmdPath;
        }

        if (Platform.isWindows()) {
            return path;
        }

        cmdPath = "";
        // Example: /opt/my tool/run becomes /opt/my\ tool/run; every other character is copied one
        // at a time.
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == ' ') {
                cmdPath += "\\ ";
            } else {
                cmdPath += path.charAt(i);
            }
        }

        return cmdPath;
    }
}
