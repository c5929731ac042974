package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * 
 * Listener for the <b>ENTER</b> key.
 * 
 * 
 */
final class EnterKeyListener extends KeyAdapter
{
  /**
   * 
   * Dialog.
   * 
   */
  private PromptWindow owner;

  /**
   * 
   * Constructor for the listener.
   * 
   * 
   * @param prompt
   * 
   * The dialog.
   * 
   */
  EnterKeyListener(PromptWindow prompt)
  {
    super();
    this.owner = prompt;
  }

  /**
   * 
   * Listener for the key event.
   * 
   * 
   * @param evt
   * 
   * The event.
   */
  @Override
  public final void keyPressed(KeyEvent evt)
  {
    if (KeyEvent.VK_ENTER == evt.getKeyCode())
    {
    // Enter in the field or on the connect button lands here; the second argument is true unless
    // Shift is held.
    owner.listener.showMessage(owner.inputField.getText(),!evt.isShiftDown());
    }
  }
}
