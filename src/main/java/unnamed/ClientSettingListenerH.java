/*
 * Pushes the PreferencesDialog's drivesBox check state to the controller's busy flag on each
 * action, looking the controller up through owner.dialog every time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class ClientSettingListenerH implements ActionListener {
    private PreferencesDialog owner;

    ClientSettingListenerH(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.owner.dialog).setBusy(this.owner.drivesBox.isSelected());
    }
}
