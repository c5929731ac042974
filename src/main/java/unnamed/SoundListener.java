/*
 * Maps the sound combo box's selection back to its name and passes that name to the controller's
 * setMessage.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class SoundListener implements ActionListener {
    private PreferencesDialog prefs;

    SoundListener(PreferencesDialog prefs, ClientDialog dialog) {
        this.prefs = prefs;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        int soundIndex = prefs.soundBox.getSelectedIndex();
        // -1 (no selection) is skipped. The box was filled in getSoundNames() order, so index 1
        // gives the second name.
        if (soundIndex >= 0) {
            ClientDialog.getController(prefs.dialog).setMessage(ClientDialog.getSoundNames(prefs.dialog)[soundIndex]);
        }
    }
}
