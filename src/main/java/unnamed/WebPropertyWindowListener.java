/*
 * Moves focus to OK when the dialog first opens and commits through the record editor when the
 * user closes the window.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WebPropertyWindowListener extends WindowAdapter {
    private WebPropertyDialog dialog;

    WebPropertyWindowListener(WebPropertyDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        dialog.okButton.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.listener.commit();
    }
}
