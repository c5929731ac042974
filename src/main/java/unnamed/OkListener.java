/*
 * Closes the dialog with a positive result when the OK or Yes button fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {
    private ConfirmDialog dialog;

    OkListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.close(true);
    }

}
