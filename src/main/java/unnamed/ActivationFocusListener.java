package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * ConnectPropertyDialog window listener
 */
final class ActivationFocusListener extends WindowAdapter
{
  //~ Instance variables

  private ConnectPropertyDialog dialog;

  //~ Constructors

  ActivationFocusListener(ConnectPropertyDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  //~ Methods

  /**
   * User has activated this window, focus the OK button.
   */
  @Override
  public final void windowActivated(WindowEvent we)
  {
    // Every activation moves focus to OK, so Enter then applies through its key listener.
    dialog.okButton.requestFocus();
  }

}
