/*
 * Submits the connection form when the OK button fires, ignoring other sources and any event while
 * the window is updating. Holding Shift asks submit to skip the certificate check.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener2 implements ActionListener {
    private OpenConnectionWindow owner;

    OkActionListener2(OpenConnectionWindow openconnectionwindow) {
        this.owner = openconnectionwindow;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.owner.updating)
            return;
        if (actionEvent.getID() != ActionEvent.ACTION_PERFORMED)
            return;
        if (actionEvent.getSource() == this.owner.okButton)
            this.owner.submit((actionEvent.getModifiers() & ActionEvent.SHIFT_MASK) != 0);
    }
}
