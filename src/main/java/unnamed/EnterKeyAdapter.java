/*
 * Key handler for dynamic fields. Enter (key code 10, KeyEvent.VK_ENTER) submits the form and
 * passes whether Shift is held, and every key press refreshes the caps-lock warning.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyAdapter extends KeyAdapter {
    private OpenConnectionWindow owner;

    EnterKeyAdapter(OpenConnectionWindow openconnectionwindow) {
        owner = openconnectionwindow;
    }

    @Override
    public final void keyPressed(KeyEvent keyEvent) {
        if (10 == keyEvent.getKeyCode()) {
            this.owner.submit(keyEvent.isShiftDown());
        }
        owner.refreshCapsLock();
    }
}
