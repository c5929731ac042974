/*
 * Connection settings window that serves as the view for a MainWindowView presenter. The presenter
 * pushes values and enabled states in through the view setters, and user changes flow back through
 * itemStateChanged and the ConnectDialogListener instances wired to the buttons. The constructor
 * only builds components and disables the parent. setServerAddress does the layout, registers
 * listeners, shows the frame and sets shown, which relayoutOptions needs before it rebuilds
 * anything. The options panel is rebuilt from the check boxes, the auth combo and the rows array
 * when setCertSources or a change in ident visibility calls for it. dispose re-enables the parent.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import se.selrelix.client.MainWinControlInterface;

public final class ConnectPropertyDialog extends JFrame
	implements
		CertificateView,
		SshSettingsView,
		ItemListener
{
  //~ Instance variables
  private JFrame parent;
  /**
   * The package-visible fields are read by ConnectDialogListener, ActivationFocusListener and
   * ConnectPropertyRow; self is set to this in the constructor.
   */
  MainWinControlInterface controller;
  MainWindowView presenter;
  ConnectPropertyDialog self;
  JTextField serverNameField;
  JComboBox portField;
  private JComboBox authField;
  JButton okButton;
  private JButton cancelButton;
  private JButton deleteButton;
  private JButton proxyButton;
  private JButton helpButton;
  private JCheckBox compressionCheck;
  private JCheckBox x11Check;
  private JCheckBox keepAliveCheck;
  private JCheckBox printJobsCheck;
  private JCheckBox roamingCheck;
  private JCheckBox autoResumeCheck;
  private JCheckBox autoSuspendCheck;
  private JCheckBox identCheck;
  private JPanel optionsPanel;
  private JPanel serverPanel;
  /**
   * Holds one row per entry of the last typesToDisplay, and these indexes are what the setCert
   * setters use. It starts as one plain row that adds nothing to the panel.
   */
  ConnectPropertyRow[] rows;
  /**
   * This is the size ConnectDialogListener restores on resize. A true autoSize lets the next
   * resize event record a new size instead.
   */
  Dimension savedSize;
  boolean autoSize = true;
  /**
   * Set by setServerAddress; until then relayoutOptions returns without touching the unlaid-out
   * frame.
   */
  private boolean shown = false;
  private boolean identVisible = false;
  // suppresses item events while the combo boxes are filled programmatically
  private boolean ignoreEvents;

  //~ Constructors
  public ConnectPropertyDialog(JFrame parent, MainWinControlInterface controller,
      MainWindowView presenter)
  {
    this.parent = parent;
    this.controller = controller;
    this.presenter = presenter;
    self = this;
    // A plain row keeps rows non-null before setCertSources runs.
    rows = new ConnectPropertyRow[] { new ConnectPropertyRow(self, presenter) };
    ConnectDialogListener listener;
    // Action 0 matches no case in runAction. This listener matters here only for windowClosing,
    // which asks the presenter to disconnect.
    int closed = 0;
    listener = new ConnectDialogListener(self, closed);
    addWindowListener(listener);
    // The parent stays disabled until dispose re-enables it.
    parent.setEnabled(false);
    ignoreEvents = false;
    serverNameField = new JTextField("", 16);
    portField = ComponentStyles.createComboBox();
    portField.setEditable(true);
    portField.setAlignmentX(1.0F);
    portField.getEditor().getEditorComponent().setBackground(Color.white);
    authField = ComponentStyles.createComboBox();
    compressionCheck = new JCheckBox(Messages
        .getString("serverprop.options.compression"));
    x11Check = new JCheckBox(Messages.getString("serverprop.options.X11"));
    keepAliveCheck = new JCheckBox(Messages.getString("serverprop.options.keepalive"));
    printJobsCheck = new JCheckBox(Messages.getString("serverprop.options.printjobs"));
    roamingCheck = new JCheckBox(Messages.getString("serverprop.options.roaming"));
    autoResumeCheck = new JCheckBox(Messages.getString("serverprop.options.autoresume"));
    autoSuspendCheck = new JCheckBox(Messages.getString("serverprop.options.autosuspend"));
    identCheck = new JCheckBox(Messages.getString("serverprop.options.ident"));
    okButton = new JButton(Messages.getString("serverprop.ok"));
    cancelButton = new JButton(Messages.getString("serverprop.cancel"));
    deleteButton = new JButton(Messages.getString("serverprop.delete"));
    ComponentStyles.setAccessibleNameOf(deleteButton, Messages
        .getString("serverprop.delete.accessible"));
    helpButton = new JButton(Messages.getString("serverprop.help"));
    ComponentStyles.setAccessibleNameOf(helpButton, Messages
        .getString("serverprop.help.accessible"));
    proxyButton = new JButton(Messages.getString("serverprop.useproxy"));
    ComponentStyles.setAccessibleNameOf(proxyButton, Messages
        .getString("serverprop.useproxy.accessible"));
    serverPanel = new JPanel(new GridBagLayout());
    // A look and feel whose class name contains this substring gets a plain titled border; any
    // other gets an etched one in fixed colours.
    if (UIManager.getLookAndFeel().getClass().getName().toLowerCase().indexOf("dramelia") >= 0) {
      Border border = BorderFactory.createEmptyBorder();
      serverPanel.setBorder(new TitledBorder(border, Messages
          .getString("serverprop.server.border")));
    } else
      serverPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
          Color.white, new Color(148, 145, 140)), Messages
          .getString("serverprop.server.border")));
    optionsPanel = new JPanel(new GridBagLayout());
    if (UIManager.getLookAndFeel().getClass().getName().toLowerCase().indexOf("dramelia") >= 0) {
      Border border = BorderFactory.createEmptyBorder();
      optionsPanel.setBorder(new TitledBorder(border, Messages
          .getString("serverprop.options.border")));
    } else
      optionsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
          Color.white, new Color(148, 145, 140)), Messages
          .getString("serverprop.options.border")));
    addWindowListener(new ActivationFocusListener(self));
  }

  //~ Methods
  @Override
  public final void setServerAddress(String title)
  {
    // Layout and showing happen here, not in the constructor. shown is set first so that later
    // relayoutOptions calls rebuild the panel.
    setTitle(title);
    shown = true;
    List iconlist = Arrays.asList(Platform.getDefaultImages());
    if (null != iconlist)
      setIconImages(iconlist);
    Color bgColor = parent.getBackground();
    setBackground(bgColor);
    setForeground(parent.getForeground());
    okButton.setEnabled(true);
    cancelButton.setEnabled(true);
    proxyButton.setEnabled(true);
    helpButton.setEnabled(true);
    okButton.setDefaultCapable(true);
    // With OK as the root pane's default button, Enter in the frame can press OK and so run action
    // 1.
    getRootPane().setDefaultButton(okButton);
    JPanel westPanel = new JPanel(new GridBagLayout());
    JPanel eastPanel = new JPanel(new GridBagLayout());
    JPanel menu = new JPanel(new BorderLayout());
    // fol holds OK, Cancel and Help at the bottom of the east panel. fol2 holds Delete and the
    // proxy button at its top.
    JPanel fol = new JPanel(new GridLayout(3, 1, 7, 7));
    JPanel fol2 = new JPanel(new GridLayout(2, 1, 7, 7));
    GridBagConstraints gbc = new GridBagConstraints();
    fol.add(okButton, null);
    fol.add(cancelButton, null);
    fol.add(helpButton, null);
    fol2.add(deleteButton, null);
    fol2.add(proxyButton, null);
    menu.add(fol, "South");
    menu.add(fol2, "North");
    // GridBagLayout copies the constraints, so gbc is changed and reused for each later component.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridheight = 1;
    gbc.insets = new Insets(20, 20, 20, 20);
    addToGrid(eastPanel, menu, gbc);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(westPanel, "West");
    getContentPane().add(eastPanel, "East");
    // The server panel stretches in width only.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridheight = 3;
    gbc.insets = new Insets(10, 10, 0, 0);
    addToGrid(westPanel, serverPanel, gbc);
    // RELATIVE followed by REMAINDER puts the name and port labels on one row, and the name field
    // and port combo on the next.
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.weightx = 1.0;
    gbc.gridheight = 1;
    gbc.insets = new Insets(0, 10, 0, 0);
    addToGrid(serverPanel, new JLabel(Messages
        .getString("serverprop.server.name")), gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(0, 0, 0, 10);
    gbc.weightx = 0.0;
    JLabel tmplabel = new JLabel(Messages.getString("serverprop.server.port"));
    tmplabel.setLabelFor(portField);
    addToGrid(serverPanel, tmplabel, gbc);
    ComponentStyles.setAccessibleNameOf(serverNameField, Messages
        .getString("serverprop.server.name"));
    ComponentStyles.setAccessibleNameOf(portField, Messages
        .getString("serverprop.server.port"));
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(0, 10, 10, 0);
    gbc.weightx = 1.0;
    addToGrid(serverPanel, serverNameField, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(0, 0, 10, 10);
    gbc.weightx = 0.0;
    addToGrid(serverPanel, portField, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.gridheight = 4;
    gbc.insets = new Insets(10, 10, 10, 0);
    addToGrid(westPanel, optionsPanel, gbc);
    // buildOptionsPanel reads identVisible and rows, so setUseDefaultIdentity or setCertSources
    // calls made earlier already shape this first layout.
    buildOptionsPanel();
    ConnectPropertyDialog base = self;
    // From here on, setSelected calls the presenter makes on a check box also reach
    // itemStateChanged.
    base.authField.addItemListener(base);
    base.x11Check.addItemListener(base);
    base.keepAliveCheck.addItemListener(base);
    base.printJobsCheck.addItemListener(base);
    base.roamingCheck.addItemListener(base);
    base.autoResumeCheck.addItemListener(base);
    base.autoSuspendCheck.addItemListener(base);
    base.compressionCheck.addItemListener(base);
    base.identCheck.addItemListener(base);
    ConnectDialogListener listener;
    int closed = 0;
    listener = new ConnectDialogListener(self, closed);
    // Resize events go to a listener with action 0; only its componentResized does anything.
    self.addComponentListener(listener);
    // These codes match runAction's cases: 1 saves, 2 cancels, 3 confirms delete, 4 starts the
    // tunnel and 6 sets the usage tooltip.
    int ok = 1;
    int cancel = 2;
    int delete = 3;
    int proxy = 4;
    int help = 6;
    ConnectDialogListener okListener = new ConnectDialogListener(self, ok);
    ConnectDialogListener cancelListener = new ConnectDialogListener(self, cancel);
    ConnectDialogListener deleteListener = new ConnectDialogListener(self, delete);
    ConnectDialogListener proxyListener = new ConnectDialogListener(self, proxy);
    ConnectDialogListener helpListener = new ConnectDialogListener(self, help);
    self.okButton.addActionListener(okListener);
    // OK and Cancel also react to Enter while focused. The name field shares the OK listener, so
    // Enter there saves.
    self.okButton.addKeyListener(okListener);
    self.cancelButton.addActionListener(cancelListener);
    self.cancelButton.addKeyListener(cancelListener);
    self.deleteButton.addActionListener(deleteListener);
    self.proxyButton.addActionListener(proxyListener);
    self.helpButton.addActionListener(helpListener);
    self.serverNameField.addKeyListener(okListener);
    // pack fixes the size that centring and savedSize then use.
    pack();
    setResizable(true);
    DialogUtils.centerOn(parent, this);
    Platform.show(this);
    setVisible(true);
    // This first size is what later resize events snap back to once autoSize has been cleared.
    savedSize = getSize();
  }

  @Override
  public final void bringToFront()
  {
    toFront();
  }

  @Override
  public final void clearForm()
  {
    // dispose, overridden below, also re-enables the parent.
    Platform.post(this);
    dispose();
  }

  @Override
  public final void setEntries(AuthMethod[] authenticationsToOfferUser)
  {
    // finally clears the flag even if the update throws, so later user selections still reach the
    // presenter.
    try {
      ignoreEvents = true;
      DialogUtils.updateComboItems(authField, authenticationsToOfferUser);
    } finally {
      ignoreEvents = false;
    }
  }
  
  @Override
  public final void setAltPorts(String[] altPorts) {
    // Same guard as setEntries; this class adds no item listener to portField.
    try {
      ignoreEvents = true;
      DialogUtils.updateComboItems(portField, altPorts);
    } finally {
      ignoreEvents = false;
    }
  }

  /**
   * Each boolean setter from here through setAllowForwarding only changes whether one control is
   * enabled, and the body names that control. This one governs the delete button. Enabling sends
   * no item event.
   */
  @Override
  public final void setStrictHostKey(boolean state)
  {
    deleteButton.setEnabled(state);
  }

  @Override
  public final void setAgentForwarding(boolean state)
  {
    okButton.setEnabled(state);
  }

  @Override
  public final void setLogEnabled(boolean state)
  {
    cancelButton.setEnabled(state);
  }

  @Override
  public final void setKeepAliveEnabled(boolean state)
  {
    x11Check.setEnabled(state);
  }

  @Override
  public final void setTcpNoDelay(boolean state)
  {
    keepAliveCheck.setEnabled(state);
  }

  @Override
  public final void setFirewallTraversal(boolean state)
  {
    compressionCheck.setEnabled(state);
  }

  @Override
  public final void setAutoReconnect(boolean state)
  {
    printJobsCheck.setEnabled(state);
  }

  @Override
  public final void setCheckHost(boolean state)
  {
    roamingCheck.setEnabled(state);
  }

  @Override
  public final void setShowBanner(boolean state)
  {
    autoResumeCheck.setEnabled(state);
  }

  @Override
  public final void setPromptPassword(boolean state)
  {
    autoSuspendCheck.setEnabled(state);
  }

  @Override
  public final void setAllowForwarding(boolean state)
  {
    identCheck.setEnabled(state);
  }

  @Override
  public final void setX11Forwarding(boolean value)
  {
    // Check boxes are not guarded by ignoreEvents. Once listeners exist, a change here fires
    // itemStateChanged and presenter.setX11 receives the new value. Setting the current value
    // fires nothing.
    x11Check.setSelected(value);
  }

  @Override
  public final void setKeepAliveActive(boolean value)
  {
    keepAliveCheck.setSelected(value);
  }

  @Override
  public final void setCompressionActive(boolean value)
  {
    compressionCheck.setSelected(value);
  }

  @Override
  public final void setPollEnabled(boolean value)
  {
    printJobsCheck.setSelected(value);
  }

  @Override
  public final void setRoamingEnabled(boolean value)
  {
    roamingCheck.setSelected(value);
  }

  @Override
  public final void setAutoResumeEnabled(boolean value)
  {
    autoResumeCheck.setSelected(value);
  }

  @Override
  public final void setAutoSuspend(boolean value)
  {
    autoSuspendCheck.setSelected(value);
  }

  @Override
  public final void setUseIdent(boolean value)
  {
    identCheck.setSelected(value);
  }

  @Override
  public final void setUseDefaultIdentity(boolean b)
  {
    // Rebuilds only on a change. Before the frame is shown, relayoutOptions returns at once and
    // the flag takes effect in setServerAddress's layout.
    if (b != identVisible) {
      identVisible = b;
      relayoutOptions();
    }
  }
  
  @Override
  public final void setServerName(String serverName) {
    serverNameField.setText(serverName);
  }

  @Override
  public final void setCertSources(AuthMethod authentication,
      int[] typesToDisplay)
  {
    // The selection is made with events suppressed, so it does not come back as a
    // presenter.setEntry call.
    try {
      ignoreEvents = true;
      authField.setSelectedItem(authentication);
    } finally {
      ignoreEvents = false;
    }
    MainWindowView presenter = this.presenter;
    int[] authenticationTypes = typesToDisplay;
    AuthMethod authenticationMethod = authentication;
    ConnectPropertyDialog view = this;
    // The rows are rebuilt from scratch: type 1 gives a PublicKeyPanel, 2 a CertificateRow, and
    // anything else a row that does nothing. Row i is given its own index. An empty array leaves
    // no rows.
    ConnectPropertyRow[] rows2 = new ConnectPropertyRow[authenticationTypes.length];
    // For typesToDisplay {2, 1}, rows becomes a CertificateRow at 0 and a PublicKeyPanel at 1. The
    // panel then shows them in that order below the auth combo.
    for (int i = 0; i < authenticationTypes.length; ++i) {
      switch (authenticationTypes[i]) {
      case 1:
        rows2[i] = new PublicKeyPanel(view, i, presenter);
        break;
      case 2:
        rows2[i] = new CertificateRow(view, i, presenter);
        break;
      default:
        rows2[i] = new ConnectPropertyRow(view, presenter);
        break;
      }
    }
    // rows is replaced before relayoutOptions, so the rebuilt panel adds the new rows. removeAll
    // drops the old rows' components.
    rows = rows2;
    relayoutOptions();
  }
  
  @Override
  public final void setPort(String port) {
    // No item listener watches portField, so the presenter is not notified. Because the combo is
    // editable, a value not in its list is still selected.
    portField.setSelectedItem(port);
  }

  @Override
  public final void setUseProxy(boolean flag)
  {
    // This and the next two setters only toggle whether the name field, auth combo or port combo
    // is enabled.
    serverNameField.setEnabled(flag);
  }

  @Override
  public final void setKeyboardInteractive(boolean flag)
  {
    authField.setEnabled(flag);
  }

  @Override
  public final void setGssApi(boolean flag)
  {
    portField.setEnabled(flag);
  }

  @Override
  public final void setCertUseDefault(int el, boolean state)
  {
    // el must index the rows built by the last setCertSources, otherwise
    // ArrayIndexOutOfBoundsException is thrown. The base row ignores this and the following row
    // setters.
    rows[el].setEnabledState(state);
  }

  @Override
  public final void setCertUseFile(int el, boolean state)
  {
    rows[el].setVisibleState(state);
  }

  @Override
  public final void setCertUseAuto(int el, boolean state)
  {
    rows[el].setSelectedState(state);
  }

  @Override
  public final void setCertSource(int el, String value)
  {
    rows[el].setValue(value);
  }

  @Override
  public final void setCertName(int el, String options)
  {
    rows[el].setOptions(options);
  }

  @Override
  public final void setCertAutoMatch(int el, String hint)
  {
    rows[el].setHint(hint);
  }

  @Override
  public final void setCertAuthMethodIndex(int index, int methodToUse)
  {
    // index picks the row, and methodToUse is passed on as setIndex's argument.
    rows[index].setIndex(methodToUse);
  }

  private void relayoutOptions()
  {
    // Before the first pack, autoSize is set true so the resize event pack causes gets recorded.
    // If the size came out unchanged, no such event arrives, so autoSize is cleared here instead.
    if (shown) {
      optionsPanel.removeAll();
      buildOptionsPanel();
      optionsPanel.invalidate();
      autoSize = true;
      pack();
      if (null != savedSize) {
        Dimension size = getSize();
        if (size.equals(savedSize))
          autoSize = false;
      }
    }
  }

  //
  // ItemListener: forwards option changes to the presenter
  //
  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    ItemSelectable selectable = e.getItemSelectable();
    // Only the auth combo honours ignoreEvents. A combo selection change normally delivers a
    // DESELECTED and a SELECTED event, so setEntry can run twice with the same item. Each check
    // box event passes the box's new state.
    if (selectable == authField) {
      if (!ignoreEvents) {
        presenter.setEntry((AuthMethod) authField.getSelectedItem());
      }
    } else if (selectable == x11Check)
      presenter.setX11(x11Check.isSelected());
    else if (selectable == keepAliveCheck)
      presenter.setKeepAlive(keepAliveCheck.isSelected());
    else if (selectable == printJobsCheck)
      presenter.setPollInterval(printJobsCheck.isSelected());
    else if (selectable == roamingCheck)
      presenter.setRoamingInhibit(roamingCheck.isSelected());
    else if (selectable == autoResumeCheck)
      presenter.setRoamingInhibitAutoResume(autoResumeCheck.isSelected());
    else if (selectable == autoSuspendCheck)
      presenter.setRoamingAutoSuspend(autoSuspendCheck.isSelected());
    else if (selectable == compressionCheck)
      presenter.setCompression(compressionCheck.isSelected());
    else if (selectable == identCheck)
      presenter.setUseIdent(identCheck.isSelected());
    else
      System.out.println("Bad item in ConnectPropertyWinDialog$Base");
  }

  /**
   * Puts two checkboxes per row, using gridwidth 2 and then REMAINDER. optionsPanel must be empty
   * on entry, which relayoutOptions ensures with removeAll.
   */
  private void buildOptionsPanel()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(5, 5, 5, 5);
    // With identVisible false the grid reads: compression|roaming, keepAlive|autoResume,
    // x11|autoSuspend, printJobs alone, auth label|combo, then each row's panel.
    gbc.gridwidth = 2;
    optionsPanel.add(compressionCheck, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.optionsPanel.add(roamingCheck, gbc);
    gbc.gridwidth = 2;
    optionsPanel.add(keepAliveCheck, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    optionsPanel.add(autoResumeCheck, gbc);
    gbc.gridwidth = 2;
    optionsPanel.add(x11Check, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    optionsPanel.add(autoSuspendCheck, gbc);
    optionsPanel.add(printJobsCheck, gbc);
    if (identVisible)
      optionsPanel.add(identCheck, gbc);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    JLabel alabel = new JLabel(Messages
        .getString("serverprop.options.auth"), 2);
    alabel.setLabelFor(authField);
    optionsPanel.add(alabel, gbc);
    ComponentStyles.setAccessibleNameOf(authField, Messages
        .getString("serverprop.options.auth"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    optionsPanel.add(authField, gbc);
    // Each row adds its own components; the base row adds nothing.
    for (int i = 0; i < rows.length; ++i) {
      rows[i].addToPanel(optionsPanel);
    }
  }

  protected static void addToGrid(JPanel p, JComponent c, GridBagConstraints gc)
  {
    // The cast requires p to use a GridBagLayout, which every caller here passes.
    GridBagLayout gbl = (GridBagLayout) p.getLayout();
    gbl.setConstraints(c, gc);
    p.add(c);
  }

  @Override
  public final void dispose()
  {
    // Undoes the constructor's parent.setEnabled(false) on every dispose, clearForm included.
    parent.setEnabled(true);
    if (parent instanceof OpenConnectionWindow) {
      OpenConnectionWindow oc = (OpenConnectionWindow) parent;
      oc.focusFirstEmpty();
    }
    super.dispose();
  }
}
