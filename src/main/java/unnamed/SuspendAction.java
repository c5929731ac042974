/*
 * Menu action labeled from the main.filemenu.suspend message that asks the client dialog's
 * controller to minimize the window; putValue with "Name" sets the text menus display.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.selrelix.client.ui.ClientDialog;

public final class SuspendAction extends AbstractAction {
    private ClientDialog dialog;

    public SuspendAction(ClientDialog dialog) {
        this.dialog = dialog;
        this.putValue("Name", Messages.getString("main.filemenu.suspend"));
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.dialog).minimizeWindow();
    }
}
