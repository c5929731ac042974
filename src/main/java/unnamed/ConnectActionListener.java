/*
 * Action listener for MultiPromptWindow's cancel button; each press calls onCancel on the window's
 * callback.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectActionListener implements ActionListener
{
  private MultiPromptWindow owner;

  ConnectActionListener(MultiPromptWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    this.owner.listener.onCancel();
  }
}
