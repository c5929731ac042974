/*
 * Close-button handler: it sends the debug-level field, parsed as an int, to the controller's
 * setStatusCode, then disposes the preferences dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class DebugLevelApplyListener implements ActionListener {
    private PreferencesDialog prefs;

    DebugLevelApplyListener(PreferencesDialog prefs, ClientDialog dialog) {
        this.prefs = prefs;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // A non-numeric entry such as "abc" is swallowed here, so the dialog still closes.
        try {
            ClientDialog.getController(prefs.dialog).setStatusCode(Integer.parseInt(prefs.debugLevelField
                    .getText()));
        } catch (Throwable t) {
        }
        prefs.dispose();
    }
}
