/*
 * Closes the dialog when the extra button fires, recording it as accepted and as closed by the
 * extra button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExtraButtonListener implements ActionListener {
    private ConfirmDialog dialog;

    ExtraButtonListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        System.out.println("### Action Button pressed");
        dialog.closeDialog(true, true,true);
    }

}
