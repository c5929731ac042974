/*
 * Forwards press, release and click events from the dialog's component list to the static
 * showListPopup helper. Each call passes the owner, a code of 0, 1 or 2 for the event kind, the
 * event and the list.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ServerListMouseHandler extends MouseAdapter {
    private ServicePropertiesDialog owner;

    ServerListMouseHandler(ServicePropertiesDialog owner1) {
        owner = owner1;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        ServicePropertiesDialog.showListPopup(owner, 0, e, owner.componentList);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        ServicePropertiesDialog.showListPopup(owner, 1, e, owner.componentList);
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        ServicePropertiesDialog.showListPopup(owner, 2, e, owner.componentList);
    }
}
