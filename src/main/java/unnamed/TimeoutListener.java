/*
 * Parses the preference dialog's debugLevelField as an int and passes it to the controller's
 * setStatusCode on each action; text that does not parse is dropped and nothing is sent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class TimeoutListener implements ActionListener {
    private PreferencesDialog owner;

    TimeoutListener(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        try {
            ClientDialog.getController(this.owner.dialog).setStatusCode(Integer.parseInt(this.owner.debugLevelField.getText()));
        } catch (NumberFormatException e) {
        }
    }
}
