/*
 * Shows a window for editing proxy settings. The constructor creates the labels, fields and
 * buttons. open() lays them out, attaches the listeners, disables the parent frame and shows the
 * window. Callers fill the fields through the setter methods. OK hands the values to the
 * ProxyPanelListener, and close() re-enables the parent and disposes. open() must run before the
 * window is usable, since layout and listeners are added only there.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import se.selrelix.client.MainWinControlInterface;

public final class ProxySettingsFrame extends JFrame implements CertificateView, ProxyPanelView {
    /**
     * Package-visible so listeners can read the selection; the selected index is the proxy type
     * passed to save.
     */
    JComboBox typeCombo;
    JTextField serverField;
    /**
     * Its integer value is read with getIntValue when saving.
     */
    NumericTextField portField;
    JTextField usernameField;
    JPasswordField passwordField;

    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;

    private JLabel typeLabel;
    private JLabel serverLabel;
    private JLabel portLabel;
    private JLabel usernameLabel;
    private JLabel passwordLabel;

    MainWinControlInterface controller;

    /**
     * Receives the entered values when OK is pressed.
     */
    ProxyPanelListener listener;

    /**
     * Disabled while this window is open and re-enabled by close, so it must be non-null for both.
     */
    private JFrame parentFrame;

    /**
     * Only builds components; no layout or listener is set up until open runs.
     */
    public ProxySettingsFrame(JFrame parent, MainWinControlInterface controller,
            ProxyPanelListener listener) {
        this.controller = controller;
        this.listener = listener;
        this.parentFrame = parent;

        typeLabel = new JLabel(Messages.getString("proxy.proxy.type"), SwingConstants.RIGHT);
        usernameLabel = new JLabel(Messages.getString("proxy.auth.username"), SwingConstants.RIGHT);
        passwordLabel = new JLabel(Messages.getString("proxy.auth.password"), SwingConstants.RIGHT);
        serverLabel = new JLabel(Messages.getString("proxy.proxy.server"), SwingConstants.RIGHT);
        portLabel = new JLabel(Messages.getString("proxy.proxy.port"), SwingConstants.RIGHT);

        // Starts without items; they come later through setTypes.
        typeCombo = ComponentStyles.createComboBox();
        typeCombo.setEditable(false);
        // Shows up to five entries in the popup before it scrolls.
        typeCombo.setMaximumRowCount(5);
        typeCombo.setToolTipText(Messages.getString("proxy.proxy.type"));
        typeLabel.setLabelFor(typeCombo);

        serverField = new JTextField("", 16);
        serverField.setBackground(Color.white);
        serverLabel.setLabelFor(serverField);

        portField = new NumericTextField(this, 5, 5);
        portField.setBackground(Color.white);
        portLabel.setLabelFor(portField);

        usernameField = new JTextField("", 16);
        usernameField.setBackground(Color.white);
        usernameLabel.setLabelFor(usernameField);

        // The typed password is echoed as '*'.
        passwordField = new SelectWordPasswordField("", 12);
        passwordField.setEchoChar('*');
        passwordField.setBackground(Color.white);
        passwordLabel.setLabelFor(passwordField);

        ComponentStyles.setAccessibleNameOf(typeCombo, Messages.getString("proxy.proxy.type"));
        ComponentStyles.setAccessibleNameOf(usernameField, Messages.getString("proxy.auth.username"));
        ComponentStyles.setAccessibleNameOf(passwordField, Messages.getString("proxy.auth.password"));
        ComponentStyles.setAccessibleNameOf(portField, Messages.getString("proxy.proxy.port"));

        okButton = new JButton(Messages.getString("proxy.ok"));
        okButton.setDefaultCapable(true);
        cancelButton = new JButton(Messages.getString("proxy.cancel"));
        cancelButton.setDefaultCapable(true);

        helpButton = new JButton(Messages.getString("proxy.help"));
        ComponentStyles.setAccessibleNameOf(helpButton, Messages.getString("proxy.help.accessible"));
    }

    /**
     * The given key becomes the window title as is.
     */
    @Override
    public final void open(String key) {
        setTitle(key);

        {
            List iconImages;
            if ((iconImages = Arrays.asList(Platform.getDefaultImages())) != null) {
                setIconImages(iconImages);
            }
        }

        // gb splits the content pane into mainPanel and a right-hand button column. mainGb stacks
        // the server panel over the auth panel. serverGb and authGb hold the label and field rows,
        // and btnGb stacks the buttons.
        GridBagLayout gb = new GridBagLayout();
        GridBagLayout serverGb = new GridBagLayout();
        GridBagLayout authGb = new GridBagLayout();
        GridBagLayout btnGb = new GridBagLayout();
        GridBagLayout mainGb = new GridBagLayout();

        getContentPane().setLayout(gb);

        JPanel serverPanel = new JPanel(serverGb);
        JPanel authPanel = new JPanel(authGb);
        JPanel btnPanel = new JPanel(btnGb);
        JPanel mainPanel = new JPanel(mainGb);

        // One constraints object is reused for every component; each add copies its current
        // settings, so later changes don't affect components already added.
        GridBagConstraints gc = new GridBagConstraints();

        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        // RELATIVE makes mainPanel the next-to-last cell of the row, leaving the last cell for the
        // button panel added with REMAINDER.
        gc.gridwidth = GridBagConstraints.RELATIVE;
        gc.gridheight = 1;
        gc.insets = new Insets(5, 5, 0, 0);

        addToContent(mainPanel, gb, gc);

        gc.fill = GridBagConstraints.VERTICAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.insets = new Insets(5, 5, 0, 0);
        // Zero horizontal weight keeps the button column at its preferred width, so mainPanel,
        // with weight 1.0, takes any extra width.
        gc.weightx = 0.0;
        addToContent(btnPanel, gb, gc);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.BOTH;

        // REMAINDER puts the server panel and the auth panel each on a full row, one above the
        // other.
        addComponent(mainPanel, serverPanel, mainGb, gc);

        // Adds a 10-pixel gap below the auth panel.
        gc.insets = new Insets(5, 5, 10, 0);
        addComponent(mainPanel, authPanel, mainGb, gc);

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0.0;
        gc.insets = new Insets(5, 10, 0, 0);

        // First server row: type label, combo, then a spacer.
        addComponent(serverPanel, typeLabel, serverGb, gc);
        gc.gridwidth = 1;

        addComponent(serverPanel, typeCombo, serverGb, gc);
        // The empty label gets all extra width and ends the row, so the combo stays at its
        // preferred size. weightx remains 1.0 for the following rows.
        gc.weightx = 1.0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        addComponent(serverPanel, new JLabel(""), serverGb, gc);

        // Second row: server label and field, then port label (RELATIVE) and port field
        // (REMAINDER, with a 10-pixel right inset).
        gc.gridwidth = 1;
        gc.insets = new Insets(5, 10, 5, 0);
        addComponent(serverPanel, serverLabel, serverGb, gc);
        addComponent(serverPanel, serverField, serverGb, gc);

        gc.gridwidth = GridBagConstraints.RELATIVE;
        addComponent(serverPanel, portLabel, serverGb, gc);
        gc.insets = new Insets(5, 10, 5, 10);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        addComponent(serverPanel, portField, serverGb, gc);

        TitledBorder protocolBorder;
        // When the look-and-feel class name contains the checked substring, the titled border uses
        // an empty border instead of an etched one; the title text and colour are the same either
        // way.
        if (UIManager.getLookAndFeel().getClass().getName().toLowerCase().indexOf("dramelia") >= 0) {
            protocolBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder());
        } else {
            protocolBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder());
        }
        protocolBorder.setTitle(Messages.getString("proxy.proxy.border"));
        protocolBorder.setTitleColor(Color.black);
        serverPanel.setBorder(protocolBorder);

        {
            TitledBorder titledBorder;
            if (UIManager.getLookAndFeel().getClass().getName().toLowerCase()
                    .indexOf("dramelia") >= 0) // strip the borders...
            {
                titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder());
            } else {
                titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder());
            }
            titledBorder.setTitle(Messages.getString("proxy.auth.border"));
            titledBorder.setTitleColor(Color.black);
            authPanel.setBorder(titledBorder);
        }

        // Username label, field, password label and password field share one row, still using the
        // insets set for the port field.
        gc.gridwidth = 1;
        addComponent(authPanel, usernameLabel, authGb, gc);
        addComponent(authPanel, usernameField, authGb, gc);
        addComponent(authPanel, passwordLabel, authGb, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        addComponent(authPanel, passwordField, authGb, gc);

        // An empty filler panel with full vertical weight goes first, pushing OK, Cancel and Help
        // to the bottom of the button column.
        gc.weighty = 1.0;
        gc.insets = new Insets(2, 10, 0, 10);
        addComponent(btnPanel, new JPanel(), btnGb, gc);

        gc.weighty = 0.0;
        gc.insets = new Insets(4, 10, 0, 10);
        addComponent(btnPanel, okButton, btnGb, gc);
        addComponent(btnPanel, cancelButton, btnGb, gc);

        // Help sits last, with a 10-pixel bottom margin.
        gc.insets = new Insets(4, 10, 10, 10);
        gc.anchor = GridBagConstraints.SOUTH;
        addComponent(btnPanel, helpButton, btnGb, gc);

        okButton.addActionListener(new ProxyOkListener(this));
        okButton.addKeyListener(new LoginEnterKeyListener(this));

        cancelButton.addActionListener(new CancelButtonListener(this));
        cancelButton.addKeyListener(new CancelEnterKeyListener(this));
        helpButton.addActionListener(new ProxyConfigListener(this));
        addWindowListener(new WindowCloseListener3(this));
        typeCombo.addActionListener(new RefreshActionListener(this));

        // pack comes before centering, so the final size is used to place the window over the
        // parent.
        pack();
        setResizable(false);
        DialogUtils.centerOn(parentFrame, this);
        // Disabling the parent blocks input to it until close re-enables it.
        parentFrame.setEnabled(false);
        show();
        Platform.show(this);
    }

    @Override
    public final void bringToFront() {
        toFront();
    }

    @Override
    public final void close() {
        // The parent is re-enabled before this window is disposed.
        Platform.post(this);
        parentFrame.setEnabled(true);
        dispose();
    }

    /**
     * Replaces the combo's items with the given type names.
     */
    @Override
    public final void setTypes(String types[]) {
        DialogUtils.updateComboItems(typeCombo, types);
    }

    @Override
    public final void setServer(String server) {
        serverField.setText(server);
    }

    @Override
    public final void setPort(int port) {
        // The port is shown as decimal text, e.g. 8080 becomes "8080".
        portField.setText(Integer.toString(port));
    }

    @Override
    public final void setUser(String user) {
        usernameField.setText(user);
    }

    @Override
    public final void setPassword(String passwd) {
        passwordField.setText(passwd);
    }

    /**
     * JComboBox throws IllegalArgumentException for an index below -1 or at least the item count.
     * After selecting, the field states are refreshed so they match the new type.
     */
    @Override
    public final void setProxyType(int type) {
        typeCombo.setSelectedIndex(type);
        updateFieldStates();
    }

    // the first proxy type means no proxy, so the other fields are disabled
    final void updateFieldStates() {
        // Index 0 disables the server, port, username and password fields. Any other index enables
        // them, including -1 when nothing is selected.
        final boolean isActive = typeCombo.getSelectedIndex() != 0;
        serverField.setEnabled(isActive);
        portField.setEnabled(isActive);
        usernameField.setEnabled(isActive);
        passwordField.setEnabled(isActive);
    }

    /**
     * Puts a component directly into the content pane using its layout.
     */
    private void addToContent(Component c, GridBagLayout layout, GridBagConstraints constraints) {
        addComponent(this.getContentPane(), c, layout, constraints);
    }

    private static void addComponent(Container parent, Component c, GridBagLayout l,
            GridBagConstraints constraint) {
        // GridBagLayout stores a copy of the constraints, which is what lets open keep mutating
        // one shared object.
        l.setConstraints(c, constraint);
        parent.add(c);
    }
}
