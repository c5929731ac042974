/*
 * Handler for the tree-view radio button: it calls setServerIndex(2) on the ClientDialog, the
 * counterpart of the icon view's 1.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class TreeViewListener implements ActionListener {
    private PreferencesDialog prefs;

    TreeViewListener(PreferencesDialog prefs, ClientDialog clientDialog) {
        this.prefs = prefs;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        prefs.dialog.setServerIndex(2);
    }
}
