/*
 * Expands or collapses the dialog's details area each time the Details button fires, by calling
 * toggleDetails.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DetailsToggleListener implements ActionListener {
    private ConfirmDialog dialog;

    DetailsToggleListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.toggleDetails();
    }

}
