package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener extends WindowAdapter {
    private AdminPropertyDialog owner;

    DialogWindowListener(AdminPropertyDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void windowOpened(WindowEvent event) {
        // Puts initial keyboard focus on the OK button as soon as the dialog first opens.
        this.owner.okButton.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        // Closing from the window frame goes through the callback like OK does.
        this.owner.callback.scheduleDispose();
    }
}
