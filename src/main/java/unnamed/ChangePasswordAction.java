/*
 * Menu action labelled from the main.filemenu.changepass key. Triggering it only asks the dialog's
 * controller to focusWindow, and reads or changes no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.selrelix.client.ui.ClientDialog;

public final class ChangePasswordAction extends AbstractAction {
    private ClientDialog dialog;

    public ChangePasswordAction(ClientDialog dialog) {
        this.dialog = dialog;
        putValue(NAME, Messages.getString("main.filemenu.changepass"));
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ClientDialog.getController(dialog).focusWindow();
    }
}
