/*
 * Reports a newly selected server from the window's combo box to the controller. It skips events
 * caused by the window's own updates and keeps the updating flag raised during the call.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ServerItemListener implements ItemListener {
    private OpenConnectionWindow owner;

    ServerItemListener(OpenConnectionWindow openconnectionwindow) {
        owner = openconnectionwindow;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        if (owner.updating)
            return;
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            owner.updating = true;
            owner.controller.serverSelected((String) owner.serverBox.getSelectedItem());
            owner.updating = false;
        }
    }
}
