/*
 * Forwards the experience combo box's selected index to the controller's setIconIndex.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class ExperienceListener implements ActionListener {
    private PreferencesDialog prefs;

    ExperienceListener(PreferencesDialog prefs, ClientDialog dialog) {
        this.prefs = prefs;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        final int n;
        // getSelectedIndex returns -1 when nothing is selected; that case is skipped, so no
        // negative index reaches the controller.
        if ((n = prefs.experienceBox.getSelectedIndex()) >= 0) {
            ClientDialog.getController(prefs.dialog).setIconIndex(n);
        }
    }
}
