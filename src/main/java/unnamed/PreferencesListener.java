/*
 * Asks the dialog's controller to show the tooltip keyed client.usage.preferences on each action,
 * swallowing any Throwable so a failure there never leaves the event handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class PreferencesListener implements ActionListener {
    private PreferencesDialog owner;

    PreferencesListener(PreferencesDialog owner, ClientDialog dialog) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        try {
            ClientDialog.getController(this.owner.dialog).setTooltip("client.usage.preferences");
        } catch (Throwable e) {
        }
    }
}
