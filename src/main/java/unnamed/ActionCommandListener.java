/*
 * Forwards each action event's command string to the stored dialog's controller through setStatus,
 * always passing true as the second argument.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

public final class ActionCommandListener implements ActionListener {
    private ClientDialog dialog;

    public ActionCommandListener(ClientDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ClientDialog.getController(dialog).setStatus(evt.getActionCommand(), true);
    }
}
