/*
 * Forwards a click on the command dialog's default button to its listener as reset(), passing
 * nothing from the command field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultActionListener implements ActionListener {
    private CommandPropertyDialog dialog;

    DefaultActionListener(final CommandPropertyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent arg) {
        this.dialog.listener.reset();
    }

}
