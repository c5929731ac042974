/*
 * Key listener that, on Enter (key code 10), calls setConnected(true) on the controller that
 * ClientDialog.getController returns for the dialog; other keys are ignored.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import se.selrelix.client.ui.ClientDialog;

public final class EnterKeyListener2
	extends KeyAdapter
{
  //~ Instance variables

  private ClientDialog dialog;

  //~ Constructors

  public EnterKeyListener2(ClientDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  //~ Methods

  @Override
  public final void keyPressed(KeyEvent keyEvent)
  {
    if (10 == keyEvent.getKeyCode())
      ClientDialog.getController(dialog).setConnected(true);
  }
  
}
