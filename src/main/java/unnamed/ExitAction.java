/*
 * Exit action with mnemonic X and accelerator Ctrl+X. When triggered, its only effect is calling
 * storeBounds on the stored dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import se.selrelix.client.ui.ClientDialog;

public final class ExitAction extends AbstractAction {
    private ClientDialog dialog;

    public ExitAction(ClientDialog dialog) {
        this.dialog = dialog;
        putValue(NAME, Messages.getString("main.filemenu.exit"));
        // The tooltip comes from its own .tt key rather than the label key, unlike the Preferences
        // and About actions.
        putValue(SHORT_DESCRIPTION, Messages.getString("main.filemenu.exit.tt"));
        putValue(MNEMONIC_KEY, KeyEvent.VK_X);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.storeBounds();
    }
}
