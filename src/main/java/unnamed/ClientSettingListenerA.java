/*
 * Pushes the PreferencesDialog's firewallBox check state to the controller's toolbar visibility on
 * each action, looking the controller up through owner.dialog every time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class ClientSettingListenerA implements ActionListener {
    private PreferencesDialog owner;

    ClientSettingListenerA(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.owner.dialog).setToolbarVisible(this.owner.firewallBox.isSelected());
    }
}
