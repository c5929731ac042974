/*
 * Marks the dialog's record editor dirty on every key typed into the start URL field.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class StartUrlKeyListener extends KeyAdapter {
    private WebPropertyDialog dialog;

    StartUrlKeyListener(WebPropertyDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        dialog.listener.markDirty();
    }
}
