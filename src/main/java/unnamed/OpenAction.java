/*
 * Open action with mnemonic O and accelerator Ctrl+O, labelled and tooltipped from the
 * main.filemenu.open keys. Triggering it calls setConnected(true) on the controller for the stored
 * dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import se.selrelix.client.ui.ClientDialog;

public final class OpenAction extends AbstractAction {
    private ClientDialog dialog;

    public OpenAction(ClientDialog dialog) {
        this.dialog = dialog;
        putValue(NAME, Messages.getString("main.filemenu.open"));
        putValue(SHORT_DESCRIPTION, Messages.getString("main.filemenu.open.tt"));
        putValue(MNEMONIC_KEY, KeyEvent.VK_O);
        // The accelerator fires the action from the keyboard without the File menu being opened.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ClientDialog.getController(dialog).setConnected(true);
    }
}
