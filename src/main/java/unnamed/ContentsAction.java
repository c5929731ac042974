/*
 * Help-menu action with mnemonic N and accelerator Ctrl+N. Triggering it passes the fixed key
 * string "client.usage" to the controller's setTooltip.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import se.selrelix.client.ui.ClientDialog;

public final class ContentsAction extends AbstractAction {
    private ClientDialog dialog;

    public ContentsAction(ClientDialog dialog) {
        this.dialog = dialog;
        putValue(NAME, Messages.getString("main.helpmenu.contents"));
        putValue(SHORT_DESCRIPTION, Messages.getString("main.helpmenu.contents"));
        putValue(MNEMONIC_KEY, KeyEvent.VK_N);
        // The Ctrl+N accelerator can fire this action from the keyboard without the Help menu
        // being opened.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ClientDialog.getController(dialog).setTooltip("client.usage");
    }
}
