/*
 * Passes the start URL field's current text to commitAs on the dialog's record editor when the
 * dialog's OK button fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener4 implements ActionListener {
    private WebPropertyDialog dialog;

    OkActionListener4(WebPropertyDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.listener.commitAs(dialog.startUrlField.getText());
    }
}
