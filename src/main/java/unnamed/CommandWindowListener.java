/*
 * Reacts to the command dialog's window events: once the window opens, focus moves to OK, and
 * closing the window calls the listener's submit() rather than close().
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CommandWindowListener extends WindowAdapter {
    private CommandPropertyDialog dialog;

    CommandWindowListener(final CommandPropertyDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowOpened(final WindowEvent arg0) {
        this.dialog.okButton.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(final WindowEvent arg) {
        this.dialog.listener.submit();
    }

}
