/*
 * Action listener for MultiPromptWindow's help button; each press calls onHelp on the window's
 * callback.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionListener implements ActionListener
{
  private MultiPromptWindow owner;

  HelpActionListener(MultiPromptWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    this.owner.listener.onHelp();
  }
}
