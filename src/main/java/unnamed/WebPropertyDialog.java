/*
 * Modeless dialog that shows a description, destination hosts and ports read-only and lets the
 * user edit a start URL. A RecordEditor fills it through the SessionView setters and receives the
 * user's choices: OK commits the typed URL, the default button calls revert, the cancel button
 * calls apply, typing marks the record dirty, and closing the window commits. The constructor only
 * builds components; showWithTitle lays them out, attaches the listeners and shows the dialog, and
 * each call adds the panels and registers the listeners anew.
 */
package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class WebPropertyDialog extends JDialog implements SessionView {
    private Container contentPane;
    private JFrame owner;
    private JTextField descriptionField;
    private JLabel descriptionLabel;
    private MultiLineLabel hostsList;
    private JLabel portsLabel;
    private MultiLineLabel portsList;
    /**
     * Package-private so OkActionListener4 can read the typed URL.
     */
    JTextField startUrlField;
    /**
     * Package-private so the window listener can focus it when the dialog opens.
     */
    JButton okButton;
    private JButton cancelButton;
    private JButton defaultButton;
    private JPanel descriptionPanel;
    private JPanel startUrlPanel;
    private JPanel buttonPanel;
    /**
     * Receives every user action from the listener classes wired up in showWithTitle.
     */
    RecordEditor listener;

    public WebPropertyDialog(JFrame parent, RecordEditor recordEditor) {
        // false makes the dialog modeless, so setVisible in showWithTitle returns at once.
        super(parent, false);
        owner = parent;
        listener = recordEditor;
        contentPane = getContentPane();
        descriptionField = new JTextField();
        descriptionField.setFocusable(true);
        // The description is read-only but stays focusable and gets a focus border, so keyboard
        // users can still reach it.
        ComponentStyles.makeReadOnly(descriptionField);
        ComponentStyles.applyFocusBorder((JComponent) descriptionField);
        descriptionLabel = new JLabel(Messages.getString("webproperty.desthosts"));
        // Each list takes its label's background and foreground colors.
        hostsList = new MultiLineLabel(descriptionLabel.getBackground(), descriptionLabel.getForeground());
        ComponentStyles.applyFocusBorder(hostsList);
        hostsList.setFocusable(true);
        descriptionLabel.setLabelFor(hostsList);
        ComponentStyles.setAccessibleNameOf(hostsList, descriptionLabel.getText());
        portsLabel = new JLabel(Messages.getString("webproperty.destports"));
        portsList = new MultiLineLabel(portsLabel.getBackground(), portsLabel.getForeground());
        ComponentStyles.applyFocusBorder(portsList);
        portsList.setFocusable(true);
        portsLabel.setLabelFor(portsList);
        ComponentStyles.setAccessibleNameOf(portsList, portsLabel.getText());
        startUrlField = new JTextField(20);
        okButton = new JButton(Messages.getString("webproperty.ok"));
        cancelButton = new JButton(Messages.getString("webproperty.cancel"));
        defaultButton = new JButton(Messages.getString("webproperty.default"));
        descriptionPanel = new JPanel(new GridBagLayout());
        startUrlPanel = new JPanel(new GridBagLayout());
        buttonPanel = new JPanel(new GridBagLayout());
        ComponentStyles.setAccessibleNameOf(startUrlField, Messages.getString("webproperty.starturl"));
        contentPane.setLayout(new GridBagLayout());
        addWindowListener(new WebPropertyWindowListener(this));
        okButton.setDefaultCapable(true);
        // Pressing Enter in the dialog fires OK and commits the start URL.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Builds the layout with one reused GridBagConstraints, so each section must reset every field
     * it relies on; any value left unset carries over from the previous add.
     */
    @Override
    public final void showWithTitle(String argbarg) {
        JPanel topPanel;
        GridBagConstraints c;
        JLabel label;

        topPanel = new JPanel(new GridBagLayout());
        setTitle(Platform.localize(argbarg));
        c = new GridBagConstraints();
        // Top row: topPanel is RELATIVE and takes all spare width, which leaves the last cell of
        // the row to buttonPanel, which closes it with REMAINDER.
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.NORTH;
        contentPane.add(topPanel, c);
        c.weightx = 0;
        c.weighty = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        contentPane.add(buttonPanel, c);
        // topPanel section
        c.gridwidth = GridBagConstraints.REMAINDER;
        // descriptionPanel sits above startUrlPanel, and with weighty 1 against 0 it takes all
        // spare height.
        c.gridheight = GridBagConstraints.RELATIVE;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        topPanel.add(descriptionPanel, c);
        c.weighty = 0;
        c.gridheight = GridBagConstraints.REMAINDER;
        topPanel.add(startUrlPanel, c);
        // descriptionPanel section
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 10, 0, 0);
        c.gridwidth = GridBagConstraints.RELATIVE;
        label = new JLabel(Messages.getString("webproperty.compdesc"));
        descriptionPanel.add(label, c);
        label.setLabelFor(descriptionField);
        c.weightx = 1;
        c.insets = new Insets(10, 10, 0, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        descriptionPanel.add(descriptionField, c);
        c.weightx = 0;
        c.insets = new Insets(0, 10, 0, 0);
        c.gridwidth = GridBagConstraints.RELATIVE;
        descriptionPanel.add(descriptionLabel, c);
        c.weightx = 1;
        c.insets = new Insets(0, 10, 0, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        descriptionPanel.add(hostsList, c);
        c.weightx = 0;
        c.insets = new Insets(0, 10, 0, 0);
        c.gridwidth = GridBagConstraints.RELATIVE;
        descriptionPanel.add(portsLabel, c);
        c.weightx = 1;
        c.insets = new Insets(0, 10, 0, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        descriptionPanel.add(portsList, c);
        // startUrlPanel section
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(0, 10, 10, 0);
        c.gridwidth = GridBagConstraints.RELATIVE;
        startUrlPanel.add(new JLabel(Messages.getString("webproperty.starturl")), c);
        c.weightx = 1;
        c.insets = new Insets(0, 10, 10, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        startUrlPanel.add(startUrlField, c);
        // buttonPanel section
        c.weightx = 0;
        c.insets = new Insets(0, 0, 0, 0);
        buttonPanel.add(new JPanel(), c);
        c.insets = new Insets(0, 10, 0, 10);
        buttonPanel.add(okButton, c);
        buttonPanel.add(defaultButton, c);
        // Only the cancel button, the last one, gets a bottom inset of 10.
        c.insets = new Insets(0, 10, 10, 10);
        buttonPanel.add(cancelButton, c);
        // listeners
        okButton.addActionListener(new OkActionListener4(this));
        cancelButton.addActionListener(new CancelActionListener4(this));
        defaultButton.addActionListener(new DefaultActionListener2(this));
        startUrlField.addKeyListener(new StartUrlKeyListener(this));
        pack();
        // Centering runs after pack so the dialog's final size is known.
        DialogUtils.centerOn(owner, this);
        setVisible(true);
    }

    @Override
    public final void close() {
        dispose();
    }

    @Override
    public final void setDescription(String args) {
        descriptionField.setText(args);
    }

    @Override
    public final void setServers(String[] servers) {
        hostsList.setLines(servers);
        hostsList.showWithDetails(descriptionLabel.getText());
    }

    @Override
    public final void setPorts(String[] routes) {
        portsList.setLines(routes);
        portsList.showWithDetails(portsLabel.getText());
    }

    @Override
    public final void setStartUrl(String label) {
        startUrlField.setText(label);
    }

    @Override
    public final void setStartUrlHighlighted(boolean b) {
        if (b) {
            startUrlField.setForeground(SystemColor.blue);
        } else {
            startUrlField.setForeground(SystemColor.black);
        }
    }

    @Override
    public final void setDefaultEnabled(boolean b) {
        defaultButton.setEnabled(b);
    }
}
