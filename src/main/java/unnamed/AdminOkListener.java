/*
 * Listens for the OK button of an AdminPropertyDialog and, when it fires, calls dispose on that
 * dialog's callback panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdminOkListener
implements ActionListener
{
    private AdminPropertyDialog dialog;

    AdminOkListener(AdminPropertyDialog dialog)
    {
        this.dialog = dialog;
    }

    // Javadoc inherited from ActionListener
    public final void actionPerformed(ActionEvent ae)
    {
        dialog.callback.dispose();
    }
}
