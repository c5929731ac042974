package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Listener for the cancel action.
 * 
 * 
 */
final class CancelActionListener2 implements ActionListener
{
  private PromptWindow owner;

  /**
   * 
   * Constructor for cancel action.
   * 
   * 
   * @param prompt
   * The dialog.
   * 
   */
  CancelActionListener2(PromptWindow prompt)
  {
    this.owner = prompt;
  }

  /**
   * 
   * Notifies the dialog's listener of the cancel action.
   * 
   * 
   * @param evt
   * The event.
   */
  @Override
  public final void actionPerformed(ActionEvent evt)
  {
     // Cancel calls the listener's hide; this class does not dispose the window.
     owner.listener.hide();
  }
}
