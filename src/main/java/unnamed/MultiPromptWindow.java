/*
 * Builds and shows a frame with one or two masked inputs and routes user actions back to a
 * SecurIdCallback. showInput and showInputWithRandom both delegate to buildDialog, which lays out
 * buttons, labels and fields and wires listener classes that read inputFields and call submit,
 * onCancel, cancel or onHelp on the shared listener field. The constructor must run first, since
 * it creates the three buttons buildDialog places; inputFields stays null until buildDialog runs.
 * showHelp shows help text from a separate thread through HelpDialogTask.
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public final class MultiPromptWindow
  extends JFrame
  implements SecurIdDialog
{
  private JButton connectButton;
  private JButton cancelButton;
  private JButton helpButton;
  /**
   * Shared callback; the listener classes in this package read it directly to report submit,
   * cancel and help actions.
   */
  SecurIdCallback listener;
  /**
   * Always refers to this window; HelpDialogTask reads it as the owner of the help dialog.
   */
  MultiPromptWindow dialog;
  private JFrame parentFrame;
  /**
   * One field per prompt, in prompt order, replaced on each buildDialog call; the submit listeners
   * copy their texts into an answers array of the same length.
   */
  JTextField[] inputFields;

  /**
   * 
   * Constructor for the prompt window.
   * 
   * 
   * @param frame
   * Parent component.
   * 
   * @param listener
   * Calback for button actions.
   */
  public MultiPromptWindow(JFrame frame, SecurIdCallback listener)
  {
    super("");
    this.listener = listener;
    this.dialog = this;

    parentFrame = frame;
    if (frame != null)
    {
      this.setIconImages(parentFrame.getIconImages());
    }

    connectButton = new JButton(Messages.getString("ca_securid.button.connect"));
    connectButton.setDefaultCapable(true);
    this.getRootPane().setDefaultButton(connectButton);

    cancelButton = new JButton(Messages.getString("ca_securid.button.cancel"));
    cancelButton.setDefaultCapable(true);

    helpButton = new JButton(Messages.getString("ca_securid.button.help"));
  }

  /**
   * 
   * Show a single masked input with a message.
   * 
   * 
   * @param title
   * Title of the prompt dialog.
   * 
   * @param caption
   * Text shown above the input.
   * 
   * @param isShowLock
   * Not used.
   * 
   * @param message
   * Message for the input field.
   * 
   * @param isEcho
   * Not used; the input is always masked.
   */
  @Override
  public final void showInput(String title,
                              String caption,
                              boolean isShowLock,
                              String message,
                              boolean isEcho)
  {
    // Here the caption becomes the preview label above the field and the border gets no title,
    // while showInputWithRandom puts its caption in the border; no help button is shown for a
    // single input.
    buildDialog(title, null, caption, false, new String[] { message }, new boolean[] { false });
  }

  /**
   * 
   * Show two masked inputs.
   * 
   * 
   * @param title
   * Title of the dialog.
   * 
   * @param caption
   * Caption of the dialog.
   * 
   * @param isShowLock
   * If true shows a help button.
   * 
   * @param message1
   * Message for the input.
   * 
   * @param isEcho1
   * Not used; the input is always masked.
   * 
   * @param message2
   * Message for the input.
   * 
   * @param isEcho2
   * Not used; the input is always masked.
   */
  @Override
  public final void showInputWithRandom(String title,
                                        String caption,
                                        boolean isShowLock,
                                        String message1,
                                        boolean isEcho1,
                                        String message2,
                                        boolean isEcho2)
  {
    // The flag named isShowLock decides whether the help button is added; both echo flags are
    // passed as false, so both fields are masked.
    buildDialog(title,
      caption,
      null,
      isShowLock,
      new String[] { message1, message2 },
      new boolean[] { false, false });
  }

  private void buildDialog(String title,
                           String caption,
                           String previewMessage,
                           boolean showHelp,
                           String[] inputs,
                           boolean[] echoModes)
  {
   
    try
    {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      FontMetrics fontMetrics = parentFrame.getFontMetrics(parentFrame.getFont());
      fontMetrics.charWidth('M');

      int screenWidth = screenSize.width;
    }
    catch (NullPointerException nPE)
    {
      // No parent frame.
    }
    
    this.setTitle(title);

    this.getContentPane().setLayout(new BorderLayout());

    // Three grid columns when help is shown, otherwise two, with 10 pixels between buttons.
    int numButtons = (showHelp) ? 3 : 2;

    JPanel buttonPanel;
    (buttonPanel = new JPanel((new GridLayout(1,numButtons, 10, 0)))).add(connectButton);
    buttonPanel.add(cancelButton);

    if (showHelp) {buttonPanel.add(helpButton);}

    JPanel buttonPanelWrapper;
   (buttonPanelWrapper = new JPanel(new GridBagLayout()))
        .add(buttonPanel, (new GridBagConstraints() {
         { this.insets = new Insets(0, 5, 5, 5);}
        }));
    this.getContentPane().add(buttonPanelWrapper, BorderLayout.SOUTH);

    GridBagLayout gridBagLayout = new GridBagLayout();

    JPanel panel1 = new JPanel(gridBagLayout);

    TitledBorder promptBorder;

    // A look and feel whose class name contains the text dramelia, in any case, gets a border with
    // no etched line; all others get an etched border, and both can carry the title.
    if (UIManager
      .getLookAndFeel()
      .getClass()
      .getName()
      .toLowerCase()
      .indexOf("dramelia") >= 0)
    {
      promptBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder());
    }
    else
    {
      promptBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder());
    }

    // With a null caption the border keeps no title text.
    if (caption != null)
    {
      promptBorder.setTitle(caption);
    }

    promptBorder.setTitleColor(Color.black);
    panel1.setBorder(promptBorder);

    JLabel[] promptLabels = new JLabel[inputs.length];

    // Labels and fields are parallel arrays, so index i of each belongs to inputs[i].
    this.inputFields = new JTextField[inputs.length];

    for (int i = 0; i < inputs.length; i++)
    {
      promptLabels[i] = new JLabel(inputs[i], SwingConstants.CENTER);

      // A true echo mode gives a plain text field; both shown callers pass false, so each field is
      // a SelectWordPasswordField echoing an asterisk per character.
      if (echoModes[i])
      {
        this.inputFields[i] = new JTextField(16);
      }
      else
      {
        this.inputFields[i] = new SelectWordPasswordField(16);
        ((JPasswordField) this.inputFields[i]).setEchoChar('*');
      }
      // The prompt text doubles as the field's accessible name, matching what the label shows.
      ComponentStyles.setAccessibleNameOf(this.inputFields[i], inputs[i]);
      this.inputFields[i].setBackground(Color.white);
    }

    // One shared listener serves every field; Enter in any one of them submits the texts of all
    // fields.
    SubmitEnterKeyListener enterKeyListener =
      new SubmitEnterKeyListener(this);
    
    // These constraints are reused for every component added to panel1, so each add below first
    // resets the values that differ; horizontal fill and a gridheight of 1 stay for all of them.
    GridBagConstraints gridBagConstraints = 
            new GridBagConstraints() {
              
            { 
        this.fill = GridBagConstraints.HORIZONTAL;
        this.weighty = 1.0;
        this.gridheight = 1; 
      }};

    // Spanning the whole row puts the preview label alone above the input rows.
    if (null != previewMessage)
    {
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);

      JLabel previewLabel = new JLabel(DialogUtils.toHtml(previewMessage));
      panel1.add(previewLabel, gridBagConstraints);
    }

    gridBagConstraints.anchor = GridBagConstraints.SOUTH;

    for (int i = 0; i < this.inputFields.length; i++)
    {
      boolean isLastMessage = (i + 1 == this.inputFields.length);

      // Only the last row gets a bottom inset of 10; with two inputs, row 0 uses 0 and row 1 uses
      // 10.
      int bo = isLastMessage ? 10 : 0;

      // Label then field form one row: RELATIVE places the label before the last cell, and
      // REMAINDER on the field ends the row.
      gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;

      gridBagConstraints.insets = new Insets(5, 5, bo, 0);

      panel1.add(promptLabels[i], gridBagConstraints);
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      // weightx stays 1.0 from here on, so from the second row on the labels also take a share of
      // extra width.
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(5, 10, bo, 5);
      panel1.add(this.inputFields[i], gridBagConstraints);
      this.inputFields[i].addKeyListener(enterKeyListener);
    }

    JPanel panel2 = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
    gridBagConstraints0.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints0.weightx = 1.0;

    // Without a caption the panel gets a top inset of 5; with one, the titled border sits at the
    // top and the inset is 0.
    if (caption == null)
    {
      gridBagConstraints0.insets = new Insets(5, 5, 0, 5);
    }
    else
    {
      gridBagConstraints0.insets = new Insets(0, 5, 0, 5);
    }

    panel2.add(panel1, gridBagConstraints0);

    getContentPane().add(panel2, BorderLayout.CENTER);
    
    boolean isHelpEnabled = showHelp;
    
    // Closing the frame reports cancel, while the cancel button reports onCancel, so the two go to
    // different callback methods.
    this.addWindowListener(new DialogWindowCloseListener(this));
    
        // Any key press while the connect button has focus submits, unlike the Enter check on the
        // fields.
        InputKeyListener keyListener = new InputKeyListener(this);

    
    // Connect submits only through this mouse listener and the key listener; no action listener is
    // added to it.
    this.connectButton.addMouseListener(new SubmitClickListener(this));
    this.connectButton.addKeyListener(keyListener);
    this.cancelButton.addActionListener(new ConnectActionListener(this));

    if (isHelpEnabled)
    {
      this.helpButton.addActionListener(new HelpActionListener(this));
    }
    
    // pack sizes the frame to its contents before centring, so centerOn works with the final size.
    this.pack();
    
    DialogUtils.centerOn(this.parentFrame, this);
    
    this.show();
  }

   /**
   * 
   * Close the dialog.
   * 
   * 
   */
  @Override
  public final void closeDialog()
  {
    this.dispose();
  }

  /**
   * 
   * Show an help dialog.
   * 
   * 
   * @param title Dialog title.
   * @param header Header.
   * @param detail Detailed message.
   */
  @Override
  public final void showHelp(String title, String header, String detail)
  {
    (new Thread(
      new HelpDialogTask(this, title, header, detail),
      "CAPromptWinDialog.calwcHelp"))
      .start();
  }  
}
