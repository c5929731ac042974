/*
 * Treats closing the window from its frame as cancel, and moves keyboard focus to the OK button
 * once the window opens.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener2 extends WindowAdapter  {
    private ConfirmDialog dialog;

    WindowCloseListener2(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.cancel();
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        if(dialog.okButton!=null)
            {
        dialog.okButton.requestFocusInWindow( ); }
    }

}
