package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * 
 * Listener for closing the prompt window.
 * 
 * 
 */
final class PromptWindowCloseListener extends WindowAdapter
{
  private PromptWindow owner;

  /**
   * 
   * Creates the listener.
   * 
   * 
   * @param prompt
   * 
   * The dialog.
   * 
   */
  PromptWindowCloseListener(PromptWindow prompt)
  {
    super();
    this.owner = prompt;
  }

  /**
   * 
   * Notifies the dialog's listener that the window is closing.
   * 
   * 
   * @param evt
   * The event.
   */
  @Override
  public final void windowClosing(WindowEvent evt)
  {
    // Closing the window calls the listener's show; this handler neither hides nor disposes the
    // window.
    owner.listener.show();
  }
}
