/*
 * Forwards actions from the dialog's cancel button, where showWithTitle registers it, to apply on
 * the dialog's record editor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener4 implements ActionListener {
    private WebPropertyDialog dialog;

    CancelActionListener4(WebPropertyDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.listener.apply();
    }
}
