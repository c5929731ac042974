/*
 * Action that either hides the main window or selects a tab, chosen by the index fixed at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.selrelix.client.ui.ClientDialog;

public final class CloseAction extends AbstractAction {
    private int index;
    private ClientDialog dialog;

    public CloseAction(ClientDialog dialog) {
        this(dialog, -1);
    }

    /**
     * An n of -1, which the one-argument constructor passes, makes the action hide the main
     * window; any other n, say 2, selects tab 2.
     */
    public CloseAction(ClientDialog dialog, int n) {
        index = -1;
        this.dialog = dialog;
        putValue(NAME, Messages.getString("main.filemenu.close"));
        index = n;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (index == -1) {
            ClientDialog.getController(dialog).hideMainWindow();
        } else {
            ClientDialog.getController(dialog).setSelectedTab(index);
        }
    }
}
