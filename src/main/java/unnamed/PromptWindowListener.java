/*
 * Turns a window-close request into cancel(), so a closed prompt leaves inputText null.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PromptWindowListener extends WindowAdapter {
    private PromptLineDialog dialog;

    PromptWindowListener(PromptLineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.self.cancel();
    }
}
