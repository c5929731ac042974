package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import se.selrelix.client.MainWinControlInterface;

/**
 * This dialog shows the properties of a service: its icon, the auto start
 * and hide settings and the list of its components.
 */
public final class ServicePropertiesDialog extends JFrame
                   implements ServicePropertyView {

  /** Listener notified of the user's actions in this dialog */
  ServicePropertyListener callback;

  /**
   * Reference to the main window.
   */
  MainWinControlInterface mainWindow;

  /** JPanel containing the service icon */
  private JPanel westPanel;

  /** JPanel containing the service label, the check boxes and the components */
  private JPanel centerPanel;

  /** JPanel containing the 'OK', icon, 'Cancel' and 'Help' buttons */
  private JPanel eastPanel;

  /** Button that closes dialog applying the selected settings */
  private JButton okButton;

  /** Button that opens custom icon chooser */
  private JButton changeIconButton;

  /** Button that restores default icon */
  private JButton defaultIconButton;

  /** Cancel button */
  private JButton cancelButton;

  /** Help button */
  private JButton helpButton;

  /** Label displaying the service */
  private JLabel serviceLabel;

  /** Auto start check box */
  JCheckBox autoStartCheckBox;

  /** Hide check box */
  JCheckBox hideCheckBox;

  /** Label that displays the service icon */
  private JLabel iconLabel;

  /** JPanel containing the all information concerning the components */
  private JPanel componentsPanel;

  /** Label shown above the component list */
  private JLabel componentsLabel;

  /** List of the service's components */
  JList componentList;

  /** Popup menu for the components list */
  JPopupMenu listPopupMenu;

  /** Properties menu item */
  private JMenuItem propertiesMenuItem;

  /** Content pane to add the components to */
  private Container contentPane;

  /** Component data; the second column of each row is shown in the list */
  String[][] componentData;

  /** 
   * Initializes the dialog. 
   * @param frame GUI to place this dialog relative to
   * @param mainWindow the reference to the main window
   * @param owner listener owning this dialog
   */
  public ServicePropertiesDialog(final JFrame frame, 
                              final MainWinControlInterface mainWindow,
                              final ServicePropertyListener owner) {

    super();
    
    // frame must not be null because its icon images are read below. The parentFrame field is
    // declared at the end of the class.
    parentFrame = frame;
    callback = owner;
    this.mainWindow = mainWindow;
    this.setIconImages(parentFrame.getIconImages());
    contentPane = this.getContentPane();
    westPanel       = new JPanel();
    centerPanel  = new JPanel();
    eastPanel      = new JPanel();
    contentPane.add(westPanel, BorderLayout.WEST);
    contentPane.add(centerPanel, BorderLayout.CENTER);
    contentPane.add(eastPanel, BorderLayout.EAST);

    okButton = new JButton(Messages.getString("serviceproperty.ok"));
    // Together with the default button set at the end of the constructor, this makes Enter press
    // OK.
    okButton.setDefaultCapable(true); // OK is the default button
    changeIconButton = new JButton(Messages.getString(
                                  "serviceproperty.icon.change"));
    defaultIconButton = new JButton(Messages.getString(
                                  "serviceproperty.icon.default"));
    cancelButton = new JButton(Messages.getString("serviceproperty.cancel"));
    helpButton = new JButton(Messages.getString("serviceproperty.help"));
    iconLabel = new JLabel();

    componentsPanel =  new JPanel();
    componentsLabel = new JLabel(
                                 Messages.getString("serviceproperty.comps.start"));

    serviceLabel = new JLabel();
    autoStartCheckBox = new JCheckBox(Messages.getString("serviceproperty.auto"));
    hideCheckBox = new JCheckBox(Messages.getString("serviceproperty.hide"));

    componentList = new JList();
    // At most one component can be selected.
    componentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    listPopupMenu = new JPopupMenu();
    propertiesMenuItem = new JMenuItem(Messages.getString("serviceproperty.properties"));
    // The popup has only this one item.
    listPopupMenu.add(propertiesMenuItem);
    propertiesMenuItem.setEnabled(true);
    propertiesMenuItem.setArmed(true);

    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Adds the individual separate components to the UI and displays the dialog. 
   * @param name dialog title
   */
  @Override
  public final void showWithTitle(final String name) {
    // This builds the layout, registers every listener and shows the dialog; none of the listeners
    // are added in the constructor.
    setTitle(Platform.localize(name));
    
    componentList.setBackground(Color.white);

    // the layout managers to use in the different panels
    GridBagLayout westLayout = new GridBagLayout();
    GridBagLayout centerLayout = new GridBagLayout();
    GridBagLayout eastLayout = new GridBagLayout();
    GridBagLayout compsLayout = new GridBagLayout();

    // constraints used to add components to the layout
    GridBagConstraints constraints = new GridBagConstraints();

    // set the layout managers
    westPanel.setLayout(westLayout);
    centerPanel.setLayout(centerLayout);
    eastPanel.setLayout(eastLayout);
    componentsPanel.setLayout(compsLayout);

    // define the constraints
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    // One constraints object is reused for every component. Each addComponent stores a copy, so a
    // setting stays in effect for later components until it is changed. For example, fill BOTH set
    // here applies to every component in all four panels.
    constraints.gridheight = 1;
    constraints.weightx = 0.0d;
    constraints.weighty = 0.0d;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(10, 10, 10, 10);
    //
    // fill-in the components of the west panel
    //
    addComponent(westPanel, iconLabel, westLayout, constraints);
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.weightx = 0.0d;
    constraints.weighty = 1.0d;
    // The empty panel takes all extra height, keeping the icon at the top of the west column.
    addComponent(westPanel, new JPanel(), westLayout, constraints);

    //
    // fill in the components of the center panel
    //
    constraints.insets = new Insets(10, 0, 0, 0);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weighty = 0.0d;
    addComponent(
          centerPanel,
          serviceLabel,
          centerLayout,
          constraints);
    constraints.insets = new Insets(0, 0, 0, 0);
    addComponent(
          centerPanel,
          autoStartCheckBox,
          centerLayout,
          constraints);
    addComponent(
          centerPanel,
          hideCheckBox,
          centerLayout,
          constraints);
    // The components panel takes the extra height of the center column.
    constraints.weighty = 1.0d;
    addComponent(
          centerPanel,
          componentsPanel,
          centerLayout,
          constraints);

    //
    // fill in the components of the east panel
    //
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weighty = 1.0d;
    constraints.insets = new Insets(0, 10, 0, 10);
    // The empty panel at the top takes the extra height, pushing the buttons to the bottom of the
    // east column.
    addComponent(
        eastPanel,
        new JPanel(),
        eastLayout,
        constraints);

    constraints.weighty = 0.0d;
    constraints.insets = new Insets(2, 10, 0, 10);
    addComponent(
        eastPanel,
        okButton,
        eastLayout,
        constraints);
    addComponent(
        eastPanel,
        changeIconButton,
        eastLayout,
        constraints);
    addComponent(
        eastPanel,
        defaultIconButton,
        eastLayout,
        constraints);
    addComponent(
        eastPanel,
        cancelButton,
        eastLayout,
        constraints);
    // Only the last button gets a bottom margin.
    constraints.insets = new Insets(2, 10, 10, 10);
    addComponent(
        eastPanel,
        helpButton,
        eastLayout,
        constraints);

    //
    // fill in the component of the component panel
    //
    componentList.setBorder(BorderFactory.createLoweredBevelBorder());
    constraints.insets = new Insets(10, 0, 0, 0);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    // The label and list take the extra width of the components panel.
    constraints.weightx = 1.0d;
    constraints.weighty = 0.0d;
    constraints.anchor = GridBagConstraints.NORTH;
    addComponent(
         componentsPanel,
         componentsLabel,
         compsLayout,
         constraints);
    constraints.insets = new Insets(0, 0, 10, 0);
    addComponent(
         componentsPanel,
         componentList,
         compsLayout,
         constraints);

    // register this instance with all the buttons
    final ServicePropertiesDialog buttonReceiver = this;
    // handle window events
    addWindowListener(new WindowCloseListener5(buttonReceiver));
    // handle OK button
    buttonReceiver.okButton.addActionListener(new OptionsActionListener(
                                                                  buttonReceiver));

    // handle Cancel button
    buttonReceiver.cancelButton.addActionListener(new ControllerActionListener(
                                                                    buttonReceiver));
    // add the help listener
    buttonReceiver.helpButton.addActionListener(new UsageActionListener(
                                                                  buttonReceiver));

    // handle custom icon default button
    buttonReceiver.defaultIconButton
                    .addActionListener(new DefaultIconActionListener(
                                                                  buttonReceiver));

    // handle custom icon custom (browse) button
    buttonReceiver.changeIconButton
                    .addActionListener(new ChangeIconActionListener(
                                                                 buttonReceiver));

    // handle the return key in the component list
    final ServerSelectAction listData = new ServerSelectAction(
                                                                  buttonReceiver);
    // getInputMap() returns the WHEN_FOCUSED map, so Enter starts the action only while the list
    // has keyboard focus.
    buttonReceiver.componentList.getInputMap()
        .put(KeyStroke.getKeyStroke("ENTER"), "START_LIST_ACTION");
    // This key must match the action name put into the input map above.
    buttonReceiver.componentList.getActionMap().put("START_LIST_ACTION", listData);
        
    buttonReceiver.componentList.addMouseListener(new ServerListMouseHandler(                                                        buttonReceiver));                   

    // handle the properties menu item
    final ComboSelectionListener comboData = new ComboSelectionListener(
                                                                  buttonReceiver);
    buttonReceiver.propertiesMenuItem.addActionListener(comboData);

    
    // final setup of the dialog before showing it to the user
    this.setResizable(true);
    // pack() runs before positioning, so the dialog is centered at its final size.
    this.pack();
    DialogUtils.centerOn(parentFrame, this);
    this.show();
  }

  /**
   * Sets the state of the auto start check box.
   */
  @Override
  public final void setAutoStart(final boolean enabled) {
    autoStartCheckBox.setSelected(enabled);
  }
  /**
   * Sets the hide check box to the opposite of the given state.
   */
  @Override
  public final void setShown(final boolean visible) {
    // The check box means hidden, so its state is the inverse of visible.
    hideCheckBox.setSelected(!visible);
  }

  /**
   * Shows a file chooser and passes the selected file to the listener.
   * @param title the dialog title
   * @param location the initial location of the dialog
   * @param description image file description
   * @param extensions the array of allowed image file types (extensions) 
   */
  @Override
  public final void showFileChooser(final String title,
                                     final String location,
                                     final String description,
                                     final String[] extensions
                                     ) 
  {
    String selectedFilename;
    final JFileChooser chooser = new JFileChooser(
                                                     location);

    // show hidden files when browsing for the custom icon file
    if (Platform.isUnixLike()) {                                 
      chooser.setFileHidingEnabled(false);
    }

    chooser.setFileFilter(new ExtensionFileFilter2(this,
        extensions, description));
    chooser.setDialogTitle(title);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setApproveButtonText(Messages.getString("serviceproperty.select"));
    // showOpenDialog blocks until the user closes the chooser.
    final int returnVal = chooser.showOpenDialog(this);
    // The listener is called exactly once: with the path and true on approval, or with null and
    // false on cancel or error.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      selectedFilename = chooser.getSelectedFile().getPath();
      callback.loadCustomIcon(selectedFilename, true);
    } else {
      callback.loadCustomIcon(null, false);
    }
  }

  /**
   * Closes this dialog
   */
  @Override
  public final void close() {
    this.dispose();
  }

  /**
   * Shows the given text after the service caption.
   */
  @Override
  public final void setServiceName(final String name) {
    // Replaces the whole label text with the service caption, a space and the name.
    serviceLabel.setText(Messages.getString("serviceproperty.service") + 
                                                     " " +name);
  }

  /**
   * Shows the given service icon.
   */
  @Override
  public final void setIcon(final Image icon) {
    iconLabel.setIcon(new ImageIcon(icon));
    // A new icon can change the preferred size, so the dialog is packed again.
    this.pack();
  }

  /**
   * Enables or disables the change icon button.
   */
  @Override
  public final void setBrowseEnabled(final boolean on) {
    changeIconButton.setEnabled(on);
  }

  /**
   * Enables or disables the default icon button.
   */
  @Override
  public final void setResetEnabled(final boolean on) {
    defaultIconButton.setEnabled(on);
  }

  /**
   * Enables the cancel button; the argument is ignored.
   */
  @Override
  public final void setCancelButtonEnabled(final boolean on) {
    cancelButton.setEnabled(true);
  }

  /**
   * Enables the help button; the argument is ignored.
   */
  @Override
  public final void setHelpEnabled(final boolean on) {
    helpButton.setEnabled(true);
  }

  /**
   * Enables the auto start check box; the argument is ignored.
   */
  @Override
  public final void setAutoStartEnabled(final boolean on) {
    autoStartCheckBox.setEnabled(true);
  }

  /**
   * Enables the hide check box; the argument is ignored.
   */
  @Override
  public final void setHideEnabled(final boolean on) {
    hideCheckBox.setEnabled(true);
  }


  /**
   * 
   * Implements the setProperties method of the ServicePropertyView
   * interface.
   */
  @Override
  public final void setProperties(final String[][] data) {
    // Each row needs at least two entries, and data must not be null. List index i shows
    // data[i][1], so a list selection maps to the same row of componentData.
    this.componentData = data;
    final String[] items = new String[data.length];
    for (int i=0; i< data.length; i++) {
      items[i] = data[i][1];
    }
    componentList.setListData(items);
  }

  /** Private helper method that fills-in the given GridBagConstraints c
   *  to position the Component c the Container to using the GridBagLayout 
   *  layout.
   *  
   *  @param to the container that the component should be added to
   *  @param c the component to be added
   *  @param layout the layout of the container
   *  @param gbc the constraints that the component should conform to when added
   *
   */
  private static void addComponent(final Container to,
                                   final Component c,
                                   final GridBagLayout layout,
                                   final GridBagConstraints gbc)
  {
    layout.setConstraints(c, gbc);
    to.add(c);
  }

  /**
   * Shows the popup menu for the list entry under the mouse on a popup
   * trigger, or on a double click when the event type is 2.
   */
  static void showListPopup(final ServicePropertiesDialog dialog,
                            final int eventType,
                            final MouseEvent event,
                            final JList list)
  {
    int index;
    // && binds tighter than ||, so the test is a popup trigger, or a double click when eventType
    // is 2. locationToIndex returns -1 for an empty list; a point below the last entry gives the
    // nearest entry.
    if ((event.isPopupTrigger() || eventType == 2 && event.getClickCount() == 2)
        && (index = list.locationToIndex(event.getPoint())) != -1) {
      dialog.componentList.clearSelection();
      list.setSelectedIndex(index);
      String selectedValue;
      // The popup is shown only when the selected entry is not null.
      if ((selectedValue = (String) list.getSelectedValue()) != null) {
        dialog.listPopupMenu.show(event.getComponent(), event.getX(), event.getY());
      }
    }
  }

  /** The JFrame that this dialog is placed relative to */
  private JFrame parentFrame;

}
