/*
 * Pushes the PreferencesDialog's accessBox check state to the controller's menu enabled flag on
 * each action, looking the controller up through owner.dialog every time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class ClientSettingListenerB implements ActionListener {
    private PreferencesDialog owner;

    ClientSettingListenerB(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.owner.dialog).setMenuEnabled(this.owner.accessBox.isSelected());
    }
}
