/*
 * Pushes the PreferencesDialog's reusePasswordBox check state to the controller's debug mode on
 * each action, looking the controller up through owner.dialog every time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class ClientSettingListenerG implements ActionListener {
    private PreferencesDialog owner;

    ClientSettingListenerG(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog.getController(this.owner.dialog).setDebugMode(this.owner.reusePasswordBox.isSelected());
    }
}
