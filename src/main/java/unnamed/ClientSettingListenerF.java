/*
 * Pushes the PreferencesDialog's hideMainWindowBox check state to the controller's setShowAbout on
 * each action, looking the controller up through owner.dialog every time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class ClientSettingListenerF implements ActionListener {
    private PreferencesDialog owner;

    ClientSettingListenerF(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.owner.dialog).setShowAbout(this.owner.hideMainWindowBox.isSelected());
    }
}
