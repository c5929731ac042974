/*
 * Connection dialog frame that collects a server, an authentication method, a username and any
 * extra or dynamic answers, then hands them to a ConnectionController. The constructor only builds
 * the fixed widgets and probes caps-lock support. setup lays them out, attaches the listener
 * classes and shows the window, and rebuildForm repopulates the authentication panel whenever
 * extra or dynamic fields change. The controller drives the view through the setter, hide and
 * enable methods, which raise the shared updating flag around programmatic combo changes so the
 * item listeners don't echo them back. Input flows back through submit and the listeners'
 * serverSelected and authMethodSelected calls. setStatusMessage locks the controls during a
 * connection attempt and later restores their remembered enabled states.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import se.selrelix.client.MainWinControlInterface;
import se.selrelix.client.ui.AnimLabel;
import se.selrelix.client.ui.ConnectingLabel;

/**
 * Implements the controller-facing view interfaces and doubles as the key and mouse listener for
 * its own panels, so input can refresh the caps-lock warning and Ctrl-D is caught.
 */
public final class OpenConnectionWindow extends JFrame
implements CertificateView, ConnectionEvents, KeyListener, MouseListener {
    /**
     * Package-visible so the listener classes can read these controls and select from them
     * directly.
     */
    JTextField usernameField;
    JComboBox serverBox;
    JComboBox authMethodBox;
    JButton okButton;

    private JButton propertiesButton;
    private JButton cancelButton;
    private JButton helpButton;

    private JLabel serverLabel;
    private JLabel authMethodLabel;
    private JLabel usernameLabel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel formPanel;
    private JPanel capsLockPanel;

    private FieldComponent[] extraFields;
    private JLabel capsLockLabel;

    /**
     * Last enabled state requested through the enable methods. setStatusMessage disables every
     * control while connecting and reads these flags to restore each one afterwards.
     */
    private boolean usernameEnabled = true;
    private boolean serverEnabled = true;
    private boolean authMethodEnabled = true;
    private boolean okEnabled = true;
    private boolean propertiesEnabled = true;
    private boolean cancelEnabled = true;
    private boolean helpEnabled = true;

    /**
     * Current caps-lock reading, refreshed on key presses and on mouse entry into the window's
     * panels.
     */
    private boolean capsLockOn = false;
    private boolean capsLockSupported = true;

    MainWinControlInterface controlInterface;
    ConnectionController controller;

    private JFrame parentFrame;
    private AnimLabel connectingLabel;

    /**
     * Parallel arrays built by setDynamicFields, where label i describes component i. Both stay
     * null until that method receives a non-null spec.
     */
    private JLabel[] dynamicLabels = null;
    private JComponent[] dynamicComponents = null;

    /**
     * Raised while the window changes combo contents or selections itself, and while a listener
     * calls the controller, so the item and OK listeners ignore events during those spans.
     */
    boolean updating;
    /**
     * Loaded once when the class initialises and shared by every window for the caps-lock warning.
     */
    private static ImageIcon warningIcon =
            new ImageIcon(Platform.getImage("/ic_warning_amber_18dp.png"));

    /**
     * Last values passed to setExtraChoices and setExtraIndex. columnCount starts at 6 and holds
     * the last non-negative value given to setColumnCount.
     */
    Object[] extraChoices;
    int extraIndex;
    int columnCount = 6;

    /**
     * Only creates the fixed widgets; nothing is laid out or listened to until setup runs, so
     * setup must follow before the window is usable.
     */
    public OpenConnectionWindow(JFrame jframe, MainWinControlInterface mainwincontrolinterface, ConnectionController conncontroller) {
        super("");
        controlInterface = mainwincontrolinterface;
        controller = conncontroller;
        parentFrame = jframe;
        // A null parent leaves the default icons, and it also makes the width probe in setup fall
        // back to its default.
        if (parentFrame != null)
            setIconImages(parentFrame.getIconImages());

        try {
            // Probing here decides once whether the caps-lock row exists at all. Platforms that
            // throw get no panel or label, and rebuildForm and refreshCapsLock then skip them.
            capsLockOn = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
            capsLockSupported = true;
        } catch (UnsupportedOperationException capsLockException) {
            // the caps lock state cannot be read on this platform
            capsLockSupported = false;
            capsLockOn = false;
        }

        serverBox = new MinWidthComboBox(150);
        ComponentStyles.applyComboStyle(serverBox);
        // The editable box accepts a server typed by hand, and its drop-down shows at most eight
        // entries before scrolling.
        serverBox.setEditable(true);
        serverBox.setMaximumRowCount(8);
        ComponentStyles.setAccessibleNameOf(serverBox, Messages.getString("openconnection.server"));
        ComponentStyles.setAccessibleDescription(serverBox, Messages.getString("openconnection.server.desc"));
        serverLabel = new JLabel(Messages.getString("openconnection.server"), JTextField.RIGHT);
        serverLabel.setLabelFor(serverBox);
        // Because of setLabelFor, the mnemonic for 's' moves focus to the server box.
        serverLabel.setDisplayedMnemonic('s');

        // 16 columns sets the field's preferred width.
        usernameField = new JTextField("", 16);
        usernameField.setBackground(Color.white);
        ComponentStyles.setAccessibleNameOf(usernameField, Messages.getString("openconnection.auth.username"));
        ComponentStyles.setAccessibleDescription(usernameField, Messages.getString("openconnection.auth.username.desc"));
        usernameLabel = new JLabel(Messages.getString("openconnection.auth.username"), JTextField.RIGHT);
        usernameLabel.setLabelFor(usernameField);

        authMethodBox = ComponentStyles.createComboBox();
        authMethodBox.setEditable(false);
        authMethodBox.setMaximumRowCount(4);
        ComponentStyles.setAccessibleNameOf(authMethodBox, Messages.getString("openconnection.auth.method"));
        ComponentStyles.setAccessibleDescription(authMethodBox, Messages.getString("openconnection.auth.method.desc"));
        authMethodLabel = new JLabel(Messages.getString("openconnection.auth.method"), JTextField.RIGHT);
        authMethodLabel.setLabelFor(authMethodBox);

        okButton = new JButton(Messages.getString("openconnection.ok"));
        okButton.setDefaultCapable(true);
        ComponentStyles.setAccessibleNameOf(okButton, Messages.getString("openconnection.ok"));
        ComponentStyles.setAccessibleDescription(okButton, Messages.getString("openconnection.ok.desc"));
        // Registers OK as the root pane's default button so the look and feel can fire it on
        // Enter; enableOk registers it again.
        getRootPane().setDefaultButton(okButton);

        propertiesButton = new JButton(Messages.getString("openconnection.properties"));
        ComponentStyles.setAccessibleNameOf(propertiesButton, Messages.getString("openconnection.properties.accessible"));
        ComponentStyles.setAccessibleDescription(propertiesButton, Messages.getString("openconnection.properties.desc"));
        cancelButton = new JButton(Messages.getString("openconnection.cancel"));
        ComponentStyles.setAccessibleNameOf(cancelButton, Messages.getString("openconnection.cancel"));
        ComponentStyles.setAccessibleDescription(cancelButton, Messages.getString("openconnection.cancel.desc"));
        cancelButton.setDefaultCapable(true);

        helpButton = new JButton(Messages.getString("openconnection.help"));
        ComponentStyles.setAccessibleNameOf(helpButton, Messages.getString("openconnection.help.accessible"));
        ComponentStyles.setAccessibleDescription(helpButton, Messages.getString("openconnection.help.desc"));

        if (capsLockSupported) {
            // The panel holds the warning label in its centre, and rebuildForm places the panel
            // below the extra fields.
            capsLockPanel = new JPanel(new BorderLayout());
            capsLockPanel.setVisible(true);
            capsLockLabel = new JLabel(Messages.getString("openconnection.capslock"), JLabel.CENTER);
            // updateCapsLockLabel takes an is-off flag, hence the negation. The label is only
            // added to its panel later, in rebuildForm.
            this.updateCapsLockLabel(!capsLockOn);
        }

        connectingLabel = new ConnectingLabel();
        // Hidden until setStatusMessage receives a non-empty text.
        connectingLabel.setVisible(false);
    }

    @Override
    public final void setup(String dialogTitle, String dialogBody) {
        // Fallback of 10 characters when nothing can be measured. For example, a 1920-pixel screen
        // with a 12-pixel 'M' gives 160, and the body label then gets 60 * 160 = 9600 as its width
        // argument.
        int availableCharWidth = 10;
        // Screen width measured in widths of the parent frame's 'M' character
        try {
            Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
            int fCharWidth = parentFrame.getFontMetrics(parentFrame.getFont()).charWidth('M');
            availableCharWidth = scrSize.width / fCharWidth;
        } catch (NullPointerException ex) {
            ;
        }
        setTitle(dialogTitle);

        // One constraints object is reused for every add, because GridBagLayout stores a copy of
        // the constraints for each component. A change affects only components added afterwards,
        // and fields not reset keep their previous value, which is why each block restates what it
        // needs.
        GridBagLayout gridbagLayout = new GridBagLayout();
        GridBagConstraints gridbagConstraints = new GridBagConstraints();
        getContentPane().setLayout(gridbagLayout);
        // Key and mouse events on the content pane refresh the caps-lock warning and catch Ctrl-D.
        getContentPane().addKeyListener(this);
        getContentPane().addMouseListener(this);

        // Without a body text the request label row is skipped and the main panel starts at the
        // top.
        if (dialogBody != null) {
            JComponent requestLabel = DialogUtils.createLabelPanel(dialogBody, 60 * availableCharWidth);
            gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraints.gridheight = 1;
            gridbagConstraints.weightx = 1.0E+000F;
            gridbagConstraints.weighty = 0.0E+000F;
            gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridbagConstraints.insets = new Insets(10, 50, 0, 10);
            requestLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            addToContent(requestLabel, gridbagLayout, gridbagConstraints);
        }

        GridBagLayout buttonLayout = new GridBagLayout();
        buttonPanel = new JPanel(buttonLayout);

        GridBagLayout formLayout = new GridBagLayout();
        mainPanel = new JPanel(formLayout);

        // The main panel stretches both ways with weight 1, while the button column next to it
        // takes no extra width but fills vertically.
        gridbagConstraints.fill = GridBagConstraints.BOTH;
        gridbagConstraints.insets = new Insets(0, 0, 0, 0);
        gridbagConstraints.gridheight = 1;
        gridbagConstraints.weightx = 1.0E+000F;
        gridbagConstraints.weighty = 1.0E+000F;
        // The main panel takes all but the last cell, and the button panel (REMAINDER) ends the row
        // to its right.
        gridbagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        addToContent(mainPanel, gridbagLayout, gridbagConstraints);

        gridbagConstraints.fill = GridBagConstraints.VERTICAL;
        gridbagConstraints.weightx = 0.0;
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagConstraints.insets = new Insets(7, 10, 7, 10);
        addToContent(buttonPanel, gridbagLayout, gridbagConstraints);

        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagConstraints.gridwidth = 1;
        gridbagConstraints.gridheight = 1;
        gridbagConstraints.weightx = 0.0;
        gridbagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridbagConstraints.insets = new Insets(10, 50, 0, 0);
        // Server row: the label sits in the RELATIVE cell and the box ends the row, taking the
        // spare width.
        addToLayout(mainPanel, serverLabel, formLayout, gridbagConstraints);

        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagConstraints.weightx = 1.0;
        gridbagConstraints.insets = new Insets(10, 10, 0, 32);
        addToLayout(mainPanel, serverBox, formLayout, gridbagConstraints);

        gridbagConstraints.fill = GridBagConstraints.BOTH;
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagConstraints.weightx = 1.0;
        gridbagConstraints.weighty = 0.0;
        gridbagConstraints.insets = new Insets(1, 0, 1, 0);
        // Buttons stack vertically, each on its own row because of REMAINDER. The empty panel with
        // weighty 1 absorbs spare height, so Properties sits at the top and OK, Cancel and Help at
        // the bottom.
        addToLayout(buttonPanel, propertiesButton, buttonLayout, gridbagConstraints);

        gridbagConstraints.weighty = 1.0;
        addToLayout(buttonPanel, new JPanel(), buttonLayout, gridbagConstraints);

        gridbagConstraints.weighty = 0.0;
        addToLayout(buttonPanel, okButton, buttonLayout, gridbagConstraints);
        addToLayout(buttonPanel, cancelButton, buttonLayout, gridbagConstraints);
        addToLayout(buttonPanel, helpButton, buttonLayout, gridbagConstraints);

        formPanel = new JPanel(new GridBagLayout());

        Border sunkenBorder;
        // An empty border replaces the etched one when the look-and-feel class name contains this
        // text, in any letter case.
        if (UIManager.getLookAndFeel().getClass().getName().toLowerCase().indexOf("dramelia") >= 0) {
            sunkenBorder = BorderFactory.createEmptyBorder();
        } else {
            sunkenBorder = BorderFactory.createEtchedBorder();
        }
        TitledBorder titledBorder = BorderFactory.createTitledBorder(sunkenBorder);
        titledBorder.setTitle(Messages.getString("openconnection.auth.border"));
        titledBorder.setTitleColor(Color.black);

        // The panel also listens for keys and mouse entry, so the caps-lock warning refreshes
        // while the user works inside it.
        formPanel.setBorder(titledBorder);
        formPanel.addKeyListener(this);
        formPanel.addMouseListener(this);

        // formPanel is anchored to the bottom of its cell with vertical weight 1, as is the
        // connecting label added beneath it.
        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagConstraints.weightx = 1.0;
        gridbagConstraints.weighty = 1.0;
        gridbagConstraints.gridheight = 1;
        gridbagConstraints.anchor = GridBagConstraints.SOUTH;
        gridbagConstraints.insets = new Insets(10, 50, 10, 20);
        addToLayout(mainPanel, formPanel, formLayout, gridbagConstraints);

        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagConstraints.weightx = 1.0;
        gridbagConstraints.weighty = 1.0;
        gridbagConstraints.gridheight = 1;
        gridbagConstraints.anchor = GridBagConstraints.SOUTH;
        gridbagConstraints.insets = new Insets(5, 20, 5, 5);
        addToLayout(mainPanel, connectingLabel, formLayout, gridbagConstraints);

        // Fills the authentication panel now that formPanel exists. Fields set before setup were
        // only stored, because rebuildForm returns early while formPanel is null.
        rebuildForm();

        final OpenConnectionWindow self = this;

        // Listeners are attached only here, so controller callbacks start once the window is
        // built.
        okButton.addActionListener(new OkActionListener2(self));
        self.authMethodBox.addItemListener(new AuthMethodItemListener(self));
        self.serverBox.addItemListener(new ServerItemListener(self));
        self.addWindowListener(new WindowClosingAdapter(self));
        self.propertiesButton.addActionListener(new ReloadActionListener(self));
        self.cancelButton.addActionListener(new StatusActionListener(self));
        self.helpButton.addActionListener(new OpenConnectionListener(self));

        pack();
        DialogUtils.centerOn(parentFrame, this);
        setVisible(true);
        // Focus is requested after the window becomes visible, since a component must be showing
        // for requestFocus to take effect.
        focusFirstEmpty();
        Platform.show(this);
    }

    /**
     * Clears and re-adds the whole authentication panel in a fixed order: method row, username
     * row, non-secret extra fields, caps-lock row, then dynamic fields. It then repacks and
     * refocuses, and before setup it does nothing.
     */
    private void rebuildForm() {
        if (formPanel == null)
            return;

        GridBagConstraints gridbagConstraints = new GridBagConstraints();
        formPanel.removeAll();

        gridbagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridbagConstraints.anchor = GridBagConstraints.WEST;
        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagConstraints.weightx = 0.0;
        gridbagConstraints.weighty = 0.0;
        gridbagConstraints.insets = new Insets(10, 10, 0, 0);
        formPanel.add(authMethodLabel, gridbagConstraints);

        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagConstraints.weightx = 1.0;
        gridbagConstraints.insets = new Insets(10, 10, 0, 10);
        formPanel.add(authMethodBox, gridbagConstraints);

        gridbagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridbagConstraints.weightx = 0.0;
        gridbagConstraints.insets = new Insets(5, 10, 0, 0);
        formPanel.add(usernameLabel, gridbagConstraints);

        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagConstraints.insets = new Insets(5, 10, 0, 10);
        formPanel.add(usernameField, gridbagConstraints);

        for (int i = 0; extraFields != null && i < extraFields.length; ++i) {
            // Secret extra fields get no row here, though submit still collects their values.
            if (extraFields[i].secret)
                continue;
            gridbagConstraints.gridwidth = 1;
            gridbagConstraints.insets = new Insets(5, 10, 0, 0);
            formPanel.add(new JLabel(extraFields[i].label, JLabel.RIGHT), gridbagConstraints);
            gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridbagConstraints.insets = new Insets(5, 10, 0, 10);
            gridbagConstraints.anchor = GridBagConstraints.WEST;
            formPanel.add(extraFields[i].getComponent(), gridbagConstraints);
            // A field may supply a second component. It goes into column 1 under its input, and
            // gridx then returns to -1, which is GridBagConstraints.RELATIVE, so later rows flow
            // normally.
            JComponent extraComponent = extraFields[i].getComponentFor(this);
            // Key and mouse events from each extra field feed this window's caps-lock refresh and
            // Ctrl-D handling.
            extraFields[i].addKeyListener(this);
            extraFields[i].addMouseListener(this);
            if (extraComponent != null) {
                gridbagConstraints.gridx = 1;
                formPanel.add(extraComponent, gridbagConstraints);
                gridbagConstraints.gridx = -1;
            }
        }

        if (capsLockSupported) {
            // Re-adding the label on each rebuild just puts it back in the centre, as Swing
            // removes a component from its current parent before adding it.
            capsLockPanel.add(capsLockLabel, BorderLayout.CENTER);
            gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridbagConstraints.anchor = GridBagConstraints.SOUTH;
            gridbagConstraints.insets = new Insets(5, 10, 0, 10);
            formPanel.add(capsLockPanel, gridbagConstraints);
        }

        // The constraints arrive as the rows above left them, so any field addDynamicFields does
        // not set, such as gridx, carries over.
        addDynamicFields(gridbagConstraints);

        pack();
        focusFirstEmpty();
    }

    /**
     * Appends one label/component row per dynamic field and gives each component an Enter handler,
     * so pressing Enter in any of them submits as OK does. Nothing is added while
     * dynamicComponents is null.
     */
    private void addDynamicFields(GridBagConstraints gridbagConstraints) {
        if (dynamicComponents != null) {
            gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraints.weighty = 1.0;
            gridbagConstraints.anchor = GridBagConstraints.SOUTH;
            final EnterKeyAdapter enterKeyAdapter = new EnterKeyAdapter(this);
            for (int i = 0; i < dynamicComponents.length; i++) {
                gridbagConstraints.gridwidth = GridBagConstraints.RELATIVE;
                gridbagConstraints.insets = new Insets(5, 5, 0, 0);
                // dynamicLabels has the same length as dynamicComponents, since setDynamicFields
                // sizes both from one count.
                formPanel.add(dynamicLabels[i], gridbagConstraints);
                gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
                gridbagConstraints.weightx = 1.0;
                gridbagConstraints.insets = new Insets(5, 10, 0, 10);
                if (dynamicComponents[i] instanceof YesNoPanel) {
                    formPanel.add(dynamicComponents[i], gridbagConstraints);
                } else {
                    formPanel.add(dynamicComponents[i], gridbagConstraints);
                }
                dynamicComponents[i].addKeyListener(enterKeyAdapter);
            }
        }
    }

    @Override
    public final void bringToFront() {
        OpenConnectionWindow self = this;
        self.toFront();
    }

    @Override
    public final void closeWindow() {
        Platform.post(this);
        // Stops the connecting animation before dispose releases the frame.
        connectingLabel.stop();
        dispose();
    }

    @Override
    public final void setServers(String[] servers) {
        try {
            // The flag stays raised while the items are replaced, so the resulting selection
            // events don't reach the controller; finally lowers it even if the update throws.
            updating = true;
            DialogUtils.updateComboItems(serverBox, servers);
        } finally {
            updating = false;
        }
    }

    @Override
    public final void setAuthMethods(Object[] authMethods) {
        try {
            updating = true;
            // Replaces the whole list, so an empty array leaves the box empty.
            authMethodBox.removeAllItems();
            for (int i = 0; i < authMethods.length; i++)
                authMethodBox.addItem(authMethods[i]);
        } finally {
            updating = false;
        }
    }

    @Override
    public final void setStatusMessage(String statusMessage) {
        // null is treated as an empty message, which means not connecting.
        if (statusMessage == null) {
            statusMessage = "";
        }

        connectingLabel.setText(statusMessage);

        boolean connecting = !statusMessage.equals("");

        // Controls are only touched when the connecting state flips, so repeated messages just
        // update the text. Entering that state disables all seven controls, and leaving it
        // restores each to its remembered flag; for example, after enableOk(false), OK stays
        // disabled when the message returns to empty.
        if (connectingLabel.isVisible() != connecting) {
            connectingLabel.setVisible(connecting);
            okButton.setEnabled(connecting ? false : okEnabled);
            propertiesButton.setEnabled(connecting ? false : propertiesEnabled);
            cancelButton.setEnabled(connecting ? false : cancelEnabled);
            helpButton.setEnabled(connecting ? false : helpEnabled);
            authMethodBox.setEnabled(connecting ? false : authMethodEnabled);
            serverBox.setEnabled(connecting ? false : serverEnabled);
            usernameField.setEnabled(connecting ? false : usernameEnabled);
            pack();
        }
        // Marks the label for relayout, since new text may change its size.
        connectingLabel.invalidate();
    }

    @Override
    public final void setServerHidden(boolean isHidden) {
        // Label and control are hidden together, so no orphan label remains in the grid.
        serverLabel.setVisible(!isHidden);
        serverBox.setVisible(!isHidden);
    }

    @Override
    public final void setAuthMethodHidden(boolean isHidden) {
        authMethodLabel.setVisible(!isHidden);
        authMethodBox.setVisible(!isHidden);
    }

    @Override
    public final void setUsernameHidden(boolean isHidden) {
        usernameLabel.setVisible(!isHidden);
        usernameField.setVisible(!isHidden);
    }

    @Override
    public final void setPropertiesHidden(boolean isHidden) {
        propertiesButton.setVisible(!isHidden);
    }

    @Override
    public final void setCancelHidden(boolean isHidden) {
        cancelButton.setVisible(!isHidden);
    }

    @Override
    public final void setOkHidden(boolean isHidden) {
        okButton.setVisible(!isHidden);
    }

    @Override
    public final void setHelpHidden(boolean isHidden) {
        helpButton.setVisible(!isHidden);
    }

    private void updateCapsLockLabel(boolean capsLockIsOff) {
        // A single space rather than empty text keeps the label's line height, so the form does
        // not jump when the warning toggles.
        if (capsLockIsOff) {
            capsLockLabel.setIcon(null);
            capsLockLabel.setText(" ");
        } else {
            capsLockLabel.setIcon(warningIcon);
            capsLockLabel.setText(Messages.getString("openconnection.capslock"));
        }
    }

    @Override
    public final void enableServer(boolean isServerEnabled) {
        // The flag is stored for setStatusMessage, and the box is made editable again whatever the
        // argument.
        serverEnabled = isServerEnabled;
        serverBox.setEnabled(serverEnabled);
        serverBox.setEditable(true);
    }

    @Override
    public final void enableProperties(boolean isPropertiesEnabled) {
        propertiesButton.setEnabled(isPropertiesEnabled);
        propertiesEnabled = isPropertiesEnabled;
    }

    @Override
    public final void enableOk(boolean isOkEnabled) {
        // Re-registers OK as the default button before changing its state.
        getRootPane().setDefaultButton(okButton);
        okButton.setEnabled(isOkEnabled);
        okEnabled = isOkEnabled;
    }

    @Override
    public final void enableCancel(boolean isEnabled) {
        cancelButton.setEnabled(isEnabled);
        cancelEnabled = isEnabled;
    }

    @Override
    public final void enableHelp(boolean isHelpEnabled) {
        helpButton.setEnabled(isHelpEnabled);
        helpEnabled = isHelpEnabled;
    }

    @Override
    public final void setUsernameEnabled(boolean isUsernameEnabled) {
        // Enabled and editable both follow the flag. When enabled, focus moves from the method box
        // straight to the username field.
        usernameField.setEnabled(isUsernameEnabled);
        usernameField.setEditable(isUsernameEnabled);
        if (isUsernameEnabled)
            authMethodBox.setNextFocusableComponent(usernameField);
        usernameLabel.setEnabled(isUsernameEnabled);
        usernameEnabled = isUsernameEnabled;
    }

    @Override
    public final void enableAuthMethod(boolean isAuthMethodEnabled) {
        authMethodBox.setEnabled(isAuthMethodEnabled);
        authMethodEnabled = isAuthMethodEnabled;
    }

    @Override
    public final void setServer(String server) {
        try {
            updating = true;
            // Selection and editor text are set to the same value under the updating flag, so
            // ServerItemListener does not report the change back.
            serverBox.setSelectedItem(server);
            serverBox.getEditor().setItem(server);
            serverBox.invalidate();
        } finally {
            updating = false;
        }
    }

    @Override
    public final void setUsername(String username) {
        // Unlike the combo setters this needs no updating flag, as no listener here watches the
        // text field.
        usernameField.setText(username);
    }

    @Override
    public final void setAuthMethod(Object authMethod) {
        try {
            updating = true;
            // Under the flag, AuthMethodItemListener ignores this programmatic selection.
            authMethodBox.setSelectedItem(authMethod);
        } finally {
            updating = false;
        }
    }

    @Override
    public final void setExtraChoices(Object[] choices) {
        // Stored, then pushed into each ComboBoxField among the extra fields; other field kinds
        // don't receive it.
        extraChoices = choices;
        try {
            updating = true;
            for (int i = 0; extraFields != null && i < extraFields.length; ++i)
                if (extraFields[i] instanceof ComboBoxField)
                    ((ComboBoxField) extraFields[i]).setItems(choices);
        } finally {
            updating = false;
        }
    }

    @Override
    public final void setExtraIndex(int index) {
        // Stored and forwarded as a selection index to each ComboBoxField among the extra fields.
        extraIndex = index;
        for (int i = 0; extraFields != null && i < extraFields.length; ++i)
            if (extraFields[i] instanceof ComboBoxField)
                ((ComboBoxField) extraFields[i]).selectIndex(index);
    }

    @Override
    public final void setExtraFields(AuthInputField[] inputFields) {
        // null removes all extra fields. Otherwise each input description is wrapped in a
        // FieldComponent in the same order, and submit returns their values in that order.
        if (inputFields == null) {
            extraFields = null;
        } else {
            extraFields = new FieldComponent[inputFields.length];
            for (int i = 0; i < inputFields.length; ++i)
                extraFields[i] = FieldComponent.create(this, inputFields[i]);
        }
        rebuildForm();
    }

    @Override
    public final void setDynamicFields(String[] fieldSpecs) {
        // A null spec leaves any earlier dynamic fields in place and only rebuilds the form.
        if (fieldSpecs == null) {
            rebuildForm();
            return;
        }
        // Specs come in triples: element 3i is not read, 3i+1 is the label and 3i+2 the kind. A
        // length of 7 gives count 2, so the trailing element is dropped.
        int count = fieldSpecs.length / 3;
        dynamicLabels = new JLabel[count];
        dynamicComponents = new JComponent[count];
        for (int i = 0; i < count; ++i) {
            dynamicLabels[i] = new JLabel(fieldSpecs[3 * i + 1], JLabel.RIGHT);
            // 'yesnoradio' gives a yes/no panel, 'yes' or 'text' a plain field, and 'no' or
            // 'password' a masked field echoing '*'.
            if (fieldSpecs[(3 * i) + 2].equals("yesnoradio")) {
                dynamicComponents[i] = new YesNoPanel(this);
            } else {
                if (fieldSpecs[3 * i + 2].equals("yes") || fieldSpecs[3 * i + 2].equals("text")) {
                    dynamicComponents[i] = new JTextField(16);
                } else if (fieldSpecs[3 * i + 2].equals("no") || fieldSpecs[3 * i + 2].equals("password")) {
                    dynamicComponents[i] = new SelectWordPasswordField(16);
                    ((JPasswordField) dynamicComponents[i]).setEchoChar('*');
                }
                // JPasswordField extends JTextField, so both text kinds share this naming and the
                // white background.
                ComponentStyles.setAccessibleNameOf((JTextField) dynamicComponents[i], fieldSpecs[3 * i + 1]);
                ((JTextField) dynamicComponents[i]).setBackground(Color.white);
            }
        }
        // Before setup the components are only stored, and setup's own rebuild adds them.
        if (formPanel != null) {
            rebuildForm();
        }
    }

    @Override
    public final void setColumnCount(int count) {
        // Negative counts are ignored, while zero is accepted and applied.
        if (count < 0)
            return;

        columnCount = count;
        for (int i = 0; extraFields != null && i < extraFields.length; ++i)
            if (extraFields[i] instanceof PasswordWithTextField)
                ((PasswordWithTextField) extraFields[i]).setLength(count);
    }

    /**
     * Focuses the server editor if no server is selected, else the username field if it is empty,
     * else the first extra field if any. OK, or Cancel, takes focus when the username field is
     * disabled or there are no extra fields.
     */
    public final void focusFirstEmpty() {
        String server = (String) serverBox.getSelectedItem();

        if (server == null || "".equals(server)) {
            serverBox.getEditor().getEditorComponent().requestFocus();
            return;
        }

        if ("".equals(usernameField.getText())) {
            if (usernameField.isEnabled())
                usernameField.requestFocus();
            else
                focusOk();
            return;
        }

        if (extraFields == null || extraFields.length <= 0) {
            focusOk();
        } else {
            // The first extra field is focused even when it already holds a value.
            extraFields[0].requestFocus();
        }

    }

    /**
     * Falls back to Cancel so focus still lands on a button while OK is disabled.
     */
    private void focusOk() {
        if (okButton.isEnabled())
            okButton.requestFocus();
        else
            cancelButton.requestFocus();
    }

    /**
     * Gathers the form into one controller.connect call. isSkipCertificateCheck is true when Shift
     * was held, and the controller receives its negation.
     */
    final void submit(boolean isSkipCertificateCheck) {
        // Stops Enter in a dynamic field or the OK listener from connecting while OK is disabled,
        // for example during a connection attempt.
        if (!okButton.isEnabled()) return;

        String selectedServer = (String) serverBox.getSelectedItem();
        // Surrounding spaces are trimmed, so a server of only spaces counts as none and shows the
        // error dialog instead of connecting.
        String server = selectedServer == null ? "" : selectedServer.trim();
        if (server.equals("")) {
            Platform.showInfo(this, Platform.localize(Messages.getString("openconnection.error")),
                    Messages.getString("openconnection.error.noserver"), null, false, false);
            return;
        }

        // Values keep the extraFields order, including secret fields that have no visible row. The
        // array is empty, not null, when there are no extra fields.
        Object[] extraValues = new Object[extraFields != null ? extraFields.length : 0];
        for (int i = 0; extraFields != null && i < extraFields.length; ++i)
            extraValues[i] = extraFields[i].getValue();
        // Stays null when no dynamic fields have been set; otherwise it holds one string per
        // component in the same order.
        String[] securIDAuthValues = null;
        if (dynamicComponents != null) {
            securIDAuthValues = new String[dynamicComponents.length];
            for (int i = 0; i < dynamicComponents.length; i++) {
                // JPasswordField is tested before JTextField because it is a subclass, and the
                // other order would read it through getText. Yes/no panels yield 'yes' or 'no'.
                if (dynamicComponents[i] instanceof JPasswordField) {
                    securIDAuthValues[i] = new String(((JPasswordField) dynamicComponents[i]).getPassword());
                } else
                if (dynamicComponents[i] instanceof JTextField) {
                    securIDAuthValues[i] = ((JTextField) dynamicComponents[i]).getText();
                } else
                if (dynamicComponents[i] instanceof YesNoPanel) {
                    securIDAuthValues[i] = ((YesNoPanel) dynamicComponents[i]).yesButton.isSelected() ? "yes" : "no";
                }
            }
        }
        // The username is passed as typed; unlike the server, it is not trimmed.
        controller.connect(server, usernameField.getText(), extraValues, securIDAuthValues, !isSkipCertificateCheck);
    }

    private void addToContent(Component constraints, GridBagLayout gridbaglayout, GridBagConstraints gridbagconstraints) {
        addToLayout(getContentPane(), constraints, gridbaglayout, gridbagconstraints);
    }

    private static void addToLayout(Container container, Component constraints, GridBagLayout layout, GridBagConstraints gridbaglconstraints) {
        // Registers the constraints first, so the layout places the component by them when it is
        // added.
        layout.setConstraints(constraints, gridbaglconstraints);
        container.add(constraints);
    }

    /**
     * Re-reads caps lock and updates the warning, then revalidates and repaints the panel because
     * the label's text and icon change size. If the platform starts throwing here, the check is
     * off for the rest of the window's life and the warning is cleared.
     */
    final void refreshCapsLock() {
        if (capsLockSupported) {
            try {
                capsLockOn = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
            } catch (UnsupportedOperationException capsLockException) {
                // the caps lock state cannot be read on this platform
                capsLockSupported = false;
                capsLockOn = false;
            }
            updateCapsLockLabel(!capsLockOn);
            formPanel.revalidate();
            formPanel.repaint();
        }
    }

    @Override
    public final void keyPressed(KeyEvent keyEvent) {
        // Every key press refreshes the caps-lock warning. Ctrl-D also sets status code 7 on the
        // main window control and asks it to refresh.
        refreshCapsLock();

        if (keyEvent.getKeyCode() == KeyEvent.VK_D && (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {   // Ctrl-D
            controlInterface.setStatusCode(7);
            controlInterface.refreshView();
        }
    }

    @Override
    public final void keyTyped(KeyEvent keyEvent) {
    }

    @Override
    public final void keyReleased(KeyEvent keyEvent) {
    }

    @Override
    public final void mouseEntered(MouseEvent mouseEvent) {
        // Moving the pointer into a panel also refreshes the warning, so a caps-lock change made
        // elsewhere shows up when the pointer returns.
        refreshCapsLock();
    }

    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseExited(MouseEvent mouseEvent) {
    }

    @Override
    public final void mousePressed(MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseReleased(MouseEvent mouseEvent) {
    }

    // Passes the current server (empty if none) and username to the controller
    final void sendServerAndUsername() {
        String server = (String) serverBox.getSelectedItem();
        controller.handleServerAndUsername(server == null ? "" : server, usernameField.getText());
    }
}
