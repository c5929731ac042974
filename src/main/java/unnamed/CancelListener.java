/*
 * Closes the dialog with a negative result when the Cancel or No button fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
    private ConfirmDialog dialog;

    CancelListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.close(false);
    }

}
