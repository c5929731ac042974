/*
 * Each toggle of the write-hosts check box passes its current tick to the controller's
 * setAlwaysOnTop, reading both the box and the ClientDialog through the preferences dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class WriteHostsListener implements ActionListener {
    private PreferencesDialog prefs;

    WriteHostsListener(PreferencesDialog prefs, ClientDialog clientDialog) {
        this.prefs = prefs;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ClientDialog.getController(prefs.dialog).setAlwaysOnTop(prefs.writeHostsBox.isSelected());
    }
}
