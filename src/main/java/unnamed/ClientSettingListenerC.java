/*
 * Pushes the PreferencesDialog's hiddenBox check state to the controller's log visibility on each
 * action, looking the controller up through owner.dialog every time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class ClientSettingListenerC implements ActionListener {
    private PreferencesDialog owner;

    ClientSettingListenerC(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.owner.dialog).setLogVisible(this.owner.hiddenBox.isSelected());
    }
}
