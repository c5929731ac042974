package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ConnectClickListener extends MouseAdapter
{
  private PromptWindow owner;

  /**
   * 
   * Constructor.
   * 
   * 
   * @param prompt
   * Dialog.
   */
  ConnectClickListener(PromptWindow prompt)
  {
    super();
    this.owner = prompt;
  }

  /**
   * 
   * Pass input to listener.
   * 
   * 
   * @param evt
   * The event.
   */
  @Override
  public final void mouseClicked(MouseEvent evt)
  {
    // The mask 0x10 is the left mouse button, so only left clicks submit; the Shift flag is passed
    // as with Enter.
    if ((evt.getModifiers() & 0x00000010) != 0)
    owner.listener.showMessage(owner.inputField.getText(), !evt.isShiftDown());
  }
}
