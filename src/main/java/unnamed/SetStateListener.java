/*
 * On every action event, calls setState(1) on the stored ClientDialog; the event itself is never
 * read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

public final class SetStateListener implements ActionListener {
    private ClientDialog dialog;

    public SetStateListener(ClientDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.setState(1);
    }
}
