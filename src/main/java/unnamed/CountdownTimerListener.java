/*
 * Drives an AutoCloseDialog's countdown: each Timer event writes the remaining time to its label,
 * and the event that brings the count to zero stops the timer and marks the dialog timed out and
 * closed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public final class CountdownTimerListener implements ActionListener
{
  private int remaining;
  private AutoCloseDialog dialog;

  /**
   * 
   * Constructor for the listener.
   * 
   * 
   * @param dialog
   * Dialog callback.
   */
  public CountdownTimerListener(AutoCloseDialog dialog)
  {
    this.dialog = dialog;
    // Starting from 3 seconds, events show 3, 2 and 1, and the third event stops the timer.
    this.remaining = dialog.seconds;
  }

  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    dialog.messageLabel.setText(AutoCloseDialog.formatTimeout(remaining));
    if ((--remaining) <= 0)
    {
      Timer src;

      (src = (Timer) evt.getSource()).stop();
      // The countdown ran out: this counts as disconnect.
      dialog.timedOut = true;
      dialog.closed = true;
      dialog.timeoutDialog.dispose();
    }
  }
}
