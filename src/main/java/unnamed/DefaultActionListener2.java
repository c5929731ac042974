package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultActionListener2 implements ActionListener {
    private WebPropertyDialog dialog;

    DefaultActionListener2(WebPropertyDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Calls revert; the button is enabled only through setDefaultEnabled.
        dialog.listener.revert();
    }
}
