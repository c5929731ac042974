/*
 * Forwards an OK click to the command dialog's listener as apply(), passing the command field's
 * text exactly as typed, untrimmed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener {

    private CommandPropertyDialog dialog;

    OkActionListener(final CommandPropertyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent arg0) {
        this.dialog.listener.apply(this.dialog.commandField.getText());
    }
}
