/*
 * Listener that unchecks the owner's menu item and switches that item's radio choice to option 2
 * when the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuspendMenuAction implements ActionListener
{
  private Integer itemId;
  
  private ServerTabPresenter owner;

  SuspendMenuAction(ServerTabPresenter owner, Integer itemId) 
  {
    this.owner = owner;
    this.itemId = itemId;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) 
  {
    owner.menuView.setItemChecked(itemId.intValue(), false);
    // Option 2 follows the run action's 0 and the resume action's 1.
    owner.menuView.setRadioChoice(itemId, 2);
  }
}
