/*
 * When the user closes the MultiPromptWindow frame, reports it through the callback's cancel
 * method rather than onCancel.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowCloseListener extends WindowAdapter
{
  private MultiPromptWindow owner;

  DialogWindowCloseListener(MultiPromptWindow owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void windowClosing(WindowEvent evt)
  {
    this.owner.listener.cancel();
  }
}
