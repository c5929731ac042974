/*
 * Each time it is triggered, it builds a fresh, non-modal PreferencesDialog and centres it on the
 * client frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import se.selrelix.client.ui.ClientDialog;

public final class PreferencesAction extends AbstractAction {
    private ClientDialog dialog;

    public PreferencesAction(ClientDialog dialog) {
        this.dialog = dialog;
        putValue(NAME, Messages.getString("main.filemenu.preferences"));
        putValue(SHORT_DESCRIPTION, Messages.getString("main.filemenu.preferences"));
        putValue(MNEMONIC_KEY, KeyEvent.VK_F);
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        PreferencesDialog preferences = new PreferencesDialog(dialog, ClientDialog.getFrame(dialog));
        // Registering the new dialog for the debug-enabled property lets it enable or disable its
        // log button while it is open.
        dialog.addPropertyChangeListener("CLIENT_DIALOG_PROPERTY_DEBUG_ENABLED", preferences);
        DialogUtils.centerOn(ClientDialog.getFrame(dialog), preferences);
        try {
            // Errors from setVisible are printed, not rethrown, so the event thread carries on.
            preferences.setVisible(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
