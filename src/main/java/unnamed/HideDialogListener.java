/*
 * Hides the status window and stops the dialog's timer. It then revalidates and repaints the
 * dialog so its layout reflects the hidden window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

public final class HideDialogListener implements ActionListener {
    private ClientDialog dialog;

    public HideDialogListener(ClientDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ClientDialog.getStatusWindow(dialog).setVisible(false);
        ClientDialog.getTimer(dialog).stop();
        dialog.validate();
        dialog.repaint();
    }
}
