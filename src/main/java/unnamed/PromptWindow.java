/*
 * Builds and shows a single-field prompt frame and reports user actions to a StatusView shared
 * with its listener classes. The constructor creates the text field and both buttons; showPrompt
 * must follow, since it lays them out, wires the listeners and shows the frame. Enter in the field
 * or on the connect button, or a click on connect, passes the field text to showMessage; cancel
 * calls hide and closing the window calls show on that listener. closePrompt hands the frame to
 * Platform.post before disposing it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import se.selrelix.client.MainWinControlInterface;

public final class PromptWindow
  extends JFrame
  implements CertificateView, SecurIdPromptView
{
  private JButton connectButton;
  private JButton cancelButton;
  /**
   * Read directly by the key and click listeners, which pass its text to the callback.
   */
  JTextField inputField;
  private JLabel messageLabel;
  private JPanel contentPanel;
  StatusView listener;
  private JFrame parentFrame;

  /**
   * 
   * Constructor for the prompt window.
   * 
   * 
   * @param frame
   * Parent frame.
   * 
   * @param mwci
   * Entry point.
   * 
   * @param listener
   * Callback.
   */
  public PromptWindow(JFrame frame, MainWinControlInterface mwci, StatusView listener)
  {
    super("");
    this.listener = listener;

    this.parentFrame = frame;
    if (frame != null)
    {
      this.setIconImages(parentFrame.getIconImages());
    }

    // Unlike MultiPromptWindow, the input is a plain JTextField, so typed text is visible, and
    // setInputText can fill it.
    inputField = new JTextField("", 16);
    inputField.setBackground(Color.white);

    new JPanel(new BorderLayout());

    connectButton = new JButton(Messages.getString("ca_securid.button.connect"));
    connectButton.setDefaultCapable(true);
    this.getRootPane().setDefaultButton(connectButton);

    cancelButton = new JButton(Messages.getString("ca_securid.button.cancel"));
    cancelButton.setDefaultCapable(true);
  }

  @Override
  public final void showPrompt(String title, String header, String prompt)
  {
    // Right alignment keeps the prompt text against the field placed to its right.
    messageLabel = new JLabel(prompt, SwingConstants.RIGHT);

    try
    {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      FontMetrics metrics = parentFrame.getFontMetrics(parentFrame.getFont());
      metrics.charWidth('M');

      int screenWidth = screenSize.width;
    }
    catch (NullPointerException pointerException)
    {
      // No parent frame.
    }

    this.setTitle(title);

    GridBagLayout layout;
    GridBagConstraints gb;
    layout = new GridBagLayout();
    gb = new GridBagConstraints();
    this.getContentPane().setLayout(new BorderLayout());

    JPanel tempJPanel;
    tempJPanel = new JPanel((new GridLayout(1, 2, 10, 0)));
    tempJPanel.add(connectButton);
    tempJPanel.add(cancelButton);

    JPanel buttonWrapper = new JPanel(layout);
    // A fresh constraints object with side and bottom insets of 5 places the button row; the same
    // object is then reused for the content panel, where each needed value is set again.
    gb = new GridBagConstraints();
    gb.insets = new Insets(0, 5, 5, 5);
    buttonWrapper.add(tempJPanel, gb);
    this.getContentPane().add(buttonWrapper, BorderLayout.SOUTH);

    layout = new GridBagLayout();

    contentPanel = new JPanel(layout);

    TitledBorder title2;

    if (UIManager
      .getLookAndFeel()
      .getClass()
      .getName()
      .toLowerCase()
      .indexOf("dramelia") >= 0)
    {
      title2 = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder());
    }
    else
    {
      title2 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder());
    }

    title2.setTitle(header);
    title2.setTitleColor(Color.black);
    
    contentPanel.setBorder(title2);
    messageLabel.setText(prompt);
    
    // The label takes the next-to-last cell and the field ends the row.
    gb.gridwidth = GridBagConstraints.RELATIVE;
    gb.insets = (new Insets(5, 10, 10, 0));
    gb.weightx = 0.0;
    contentPanel.add(messageLabel, gb);
    gb.gridwidth = GridBagConstraints.REMAINDER;
    // Only the field gets horizontal weight, so extra width goes to the input rather than the
    // label.
    gb.weightx = 1.0;
    gb.insets = (new Insets(5, 5, 10, 5));
    contentPanel.add(inputField, gb);

    // The prompt text also serves as the field's accessible name.
    ComponentStyles.setAccessibleNameOf(inputField, prompt);
    
    tempJPanel = new JPanel(new GridBagLayout());
    gb = new GridBagConstraints();
    gb.gridwidth = GridBagConstraints.REMAINDER;
    gb.weightx = 1.0;
    // Wraps the content panel with a top inset of 10; the button row sits in the south region
    // below it.
    gb.insets = new Insets(10, 10, 0, 10);
    tempJPanel.add(contentPanel, gb);

    getContentPane().add(tempJPanel, BorderLayout.CENTER);

    addWindowListener(new PromptWindowCloseListener(this));

    // One key listener serves both the field and the connect button, so Enter in either submits;
    // holding Shift passes false as the second argument of showMessage.
    EnterKeyListener keyListener = new EnterKeyListener(this);
    inputField.addKeyListener(keyListener);

    connectButton.addMouseListener(new ConnectClickListener(this));
    connectButton.addKeyListener(keyListener);

    cancelButton.addActionListener(new CancelActionListener2(this));

    pack();
    DialogUtils.centerOn(parentFrame, this);

    show();
    
    // Runs after show, once the frame is visible.
    Platform.show(this);
  }

  /**
   * 
   * Close the view.
   * 
   * 
   */
  @Override
  public final void closePrompt()
  {
    // Platform.post receives the frame before dispose releases it.
    Platform.post(this);
    this.dispose();
  }

  /**
   * 
   * Set the message to the text field.
   * 
   * 
   * @param text
   * Message to add.
   */
  @Override
  public final void setInputText(String text)
  {
    inputField.setText(text);
  } 

  /**
   * 
   * Raise the view.
   * 
   * 
   */
  @Override
  public final void bringToFront()
  {
    this.toFront();
  }
}
