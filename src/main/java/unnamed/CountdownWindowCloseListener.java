/*
 * On a window-closing event, calls close on the self field of the owning AutoCloseDialog.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CountdownWindowCloseListener extends WindowAdapter
{
  private AutoCloseDialog owner;

  CountdownWindowCloseListener(AutoCloseDialog owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void windowClosing(WindowEvent evt)
  {
    this.owner.self.close();
  }
}
