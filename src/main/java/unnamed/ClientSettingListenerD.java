/*
 * Pushes the PreferencesDialog's unavailBox check state to the controller's tray icon visibility
 * on each action, looking the controller up through owner.dialog every time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class ClientSettingListenerD implements ActionListener {
    private PreferencesDialog owner;

    ClientSettingListenerD(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.owner.dialog).setTrayIconVisible(this.owner.unavailBox.isSelected());
    }
}
