package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/** 
 * This dialog shows the info of the current session, i.e. encryption ciphers, 
 * authentication method etc. 
 */
public final class SessionInfoDialog extends JFrame implements LoginHandler {

  /** JPanel containing all the text fields displaying the session information */
  private JPanel fieldsPanel;

  /** JPanel containing the 'OK' button*/
  private JPanel buttonPanel;

  /** Button that exits the dialog */
  private JButton okButton;

  /** Instance owning this dialog, notified when OK is pressed */
  Disposable callback;

  /** The JFrame dialog is placed relative to */
  private JFrame parentFrame;

  /** 
   * Initializes the dialog. 
   * @param frame GUI to place the dialog relative to
   * @param owner instance owning this dialog 
   */
  public SessionInfoDialog(JFrame frame, Disposable owner) {
    super();

    parentFrame = frame;
    callback = owner;
    // frame must not be null; its icon images are copied onto this window.
    this.setIconImages(parentFrame.getIconImages());
    fieldsPanel = new JPanel();
    buttonPanel = new JPanel();
    this.getContentPane().add(fieldsPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // The button is only created here; showSessionInfo adds it to the panel and attaches its
    // listener.
    okButton = new JButton(Messages.getString("serverprop.ok"));
  }

  /**
   * Adds the individual separate components to the UI and displays the dialog. 
   * @param name dialog title
   * @param fp text displaying the host key fingerprint
   * @param cipher text displaying the encryption ciphers
   * @param compress text displaying the compression mode
   * @param x11Forwarding text displaying, if X11 is forwarded
   * @param printJobs text displaying, if print jobs are forwarded
   * @param firewall text displaying the firewall information
   * @param authMethod text displaying the authentication method used
   * @param localAccess text displaying the local access information
   */
  @Override
  public final void showSessionInfo(final String name,
                                 final String fp,
                                 final String cipher,
                                 final String compress,
                                 final String x11Forwarding,
                                 final String printJobs,
                                 final String firewall,
                                 final String authMethod,
                                 final String localAccess
                                 ) 
  {
    this.setTitle(Platform.localize(name));
    GridBagLayout layout = new GridBagLayout();
    fieldsPanel.setLayout(layout); 
    // Rows appear top to bottom in the order of these addInfoRow calls.
    addInfoRow(layout, Messages.getString("main.info.fingerprint"), fp);
    addInfoRow(layout, Messages.getString("main.info.cipher"), cipher);
    addInfoRow(layout, Messages.getString("main.info.compression"), compress);
    addInfoRow(layout, Messages.getString("main.info.x11forwarding"), 
                       x11Forwarding);
    addInfoRow(layout, Messages.getString("main.info.printjobbs"),
                       printJobs);
    addInfoRow(layout, Messages.getString("main.info.firewall"), firewall);
    addInfoRow(layout, Messages.getString("main.info.authmethod"), authMethod);
    addInfoRow(layout, Messages.getString("main.info.localaccess"),
                       localAccess);
    buttonPanel.add(okButton);
    // The listener only notifies the owner through callback.refresh(); it does not dispose this
    // window.
    okButton.addActionListener(new OkButtonListener2(this));
    this.setResizable(true);
    okButton.setDefaultCapable(true);
    // Enter in any field presses OK.
    this.getRootPane().setDefaultButton(okButton);
    // pack() runs before positioning, so the window already has its final size when it is centered
    // and shown.
    this.pack();
    DialogUtils.centerOn(parentFrame, this);
    this.setVisible(true);
    // A focus request on a window that is not yet showing has no effect, so this comes after
    // setVisible(true).
    okButton.requestFocusInWindow();
  }

  /**
   * Adds a label-value pair of Swing components to the UI. */
  private void addInfoRow(final GridBagLayout layout,
                          final String name,
                          final String info)
  {
    GridBagConstraints c = new GridBagConstraints();
    JLabel key;
    JTextField value;

    c.insets = new Insets(10, 10, 0, 0);
    // RELATIVE makes the label the next-to-last cell of its row, so the REMAINDER value below ends
    // the row and each pair gets its own line.
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.weighty = 0.0d;
    // Extra vertical space is shared among all rows; anchor WEST keeps each label at the left of
    // its cell.
    c.weighty = 1.0d;
    c.anchor = GridBagConstraints.WEST;
    key = new JLabel(name, SwingConstants.LEADING);
    addComponent(
        fieldsPanel,
        key,
        layout,
        c);
    // The same constraints object is reused, so anchor and weighty carry over to the value field;
    // only insets and gridwidth change.
    c.insets = new Insets(10, 5, 0, 10);
    c.gridwidth = GridBagConstraints.REMAINDER;
    value = new JTextField(info);
    ComponentStyles.makeReadOnlyLabeled(value, key);
    ComponentStyles.setAccessibleNameOf(value, name);
    addComponent(
        fieldsPanel,
        value,
        layout,
        c);
  }

  /** Close the dialog (from the LoginHandler interface)
   */
  @Override
  public final void close() {
    dispose();
  }

  /**
   * Add the component c to the container to using GridBagConstraints. */
  private static void addComponent(final Container to,
                                   final Component c,
                                   final GridBagLayout layout,
                                   final GridBagConstraints gbc)
  {
    // setConstraints stores a copy of gbc, so callers may keep changing the same object for the
    // next component.
    layout.setConstraints(c, gbc);
    to.add(c);
  }

}
