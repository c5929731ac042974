/*
 * Forwards the user's authentication-method choice from the window's combo box to the controller.
 * It ignores events raised while the window is updating itself, and raises that flag during the
 * call.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AuthMethodItemListener implements ItemListener {
    private OpenConnectionWindow owner;

    AuthMethodItemListener(OpenConnectionWindow openconnectionwindow) {
        owner = openconnectionwindow;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        if (owner.updating)
            return;
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            owner.updating = true;
            owner.controller.authMethodSelected((AuthMethod) owner.authMethodBox.getSelectedItem());
            owner.updating = false;
        }
    }
}
