/*
 * Menu action labeled from the main.filemenu.resume message that asks the client dialog's
 * controller to restore the window; putValue with "Name" sets the text menus display.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.selrelix.client.ui.ClientDialog;

public final class ResumeAction extends AbstractAction {
    private ClientDialog dialog;

    public ResumeAction(ClientDialog dialog) {
        this.dialog = dialog;
        this.putValue("Name", Messages.getString("main.filemenu.resume"));
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.dialog).restoreWindow();
    }
}
