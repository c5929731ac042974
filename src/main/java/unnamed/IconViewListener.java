/*
 * Handler for the icon-view radio button: it calls setServerIndex(1) on the ClientDialog, the same
 * 1 that PreferencesDialog reads from getViewMode to preselect this button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class IconViewListener implements ActionListener {
    private PreferencesDialog prefs;

    IconViewListener(PreferencesDialog prefs, ClientDialog clientDialog) {
        this.prefs = prefs;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        prefs.dialog.setServerIndex(1);
    }
}
