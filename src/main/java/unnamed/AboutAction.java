/*
 * Swing action whose constructor takes its label and tooltip from the same message key and sets
 * mnemonic B. Triggering it calls setLocked(true) on the controller that
 * ClientDialog.getController returns for the stored dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import se.selrelix.client.ui.ClientDialog;

public final class AboutAction extends AbstractAction {
    private ClientDialog dialog;

    public AboutAction(ClientDialog dialog) {
        this.dialog = dialog;
        putValue(NAME, Messages.getString("main.helpmenu.about"));
        putValue(SHORT_DESCRIPTION, Messages.getString("main.helpmenu.about"));
        putValue(MNEMONIC_KEY, KeyEvent.VK_B);
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ClientDialog.getController(dialog).setLocked(true);
    }
}
