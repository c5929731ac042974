/*
 * Forwards a click on the command dialog's cancel button to the dialog's listener as close(),
 * passing no arguments.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener3 implements ActionListener {

    private CommandPropertyDialog dialog;

    CancelActionListener3(final CommandPropertyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent arg0) {
        this.dialog.listener.close();
    }

}
