/*
 * Sends the first column of the selected row of componentData to the dialog's callback, and does
 * nothing while the list has no selection (index -1).
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ServerSelectAction extends AbstractAction {
    private ServicePropertiesDialog owner;

    ServerSelectAction(ServicePropertiesDialog owner1) {
        owner = owner1;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int i;
        if ((i = owner.componentList.getSelectedIndex()) == -1) {
            return;
        }
        owner.callback.select(owner.componentData[i][0]);
    }
}
