package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to clicks on the OK button and notifies the dialog's owner.
 */
final class OkButtonListener2 implements ActionListener {

  private SessionInfoDialog dialog;

  /**
   * @param owner dialog to attach this listener to
   */
  OkButtonListener2(final SessionInfoDialog owner) {
    dialog = owner;
  }

  /** Gets called whenever the OK button is pressed. 
   *  Notifies the owner of the dialog attached to.
   *
   *  @param e not used
   */
  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    // This only notifies the owner, and callback must not be null. The dialog is not closed here.
    dialog.callback.refresh();
  }

}
