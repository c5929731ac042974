/*
 * Pushes the PreferencesDialog's hideAfterConnectBox check state to the controller's search
 * enabled flag on each action, looking the controller up through owner.dialog every time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class ClientSettingListenerE implements ActionListener {
    private PreferencesDialog owner;

    ClientSettingListenerE(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.owner.dialog).setSearchEnabled(this.owner.hideAfterConnectBox.isSelected());
    }
}
