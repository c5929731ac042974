/*
 * Closes the terminal's control channel when its window is closing; the ServerCommand argument is
 * not kept.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
    private ControlChannel session;

    WindowCloseListener(ServerCommand cmd,
            ControlChannel session) {
        this.session = session;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        session.close();
    }
}
