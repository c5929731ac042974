/*
 * Asks the user to confirm that a client restart is needed. On yes, it disposes the preferences
 * dialog and passes the chosen look-and-feel class name to the controller's setTitle.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class LookAndFeelListener implements ActionListener {
    private PreferencesDialog prefs;

    LookAndFeelListener(PreferencesDialog prefs, ClientDialog dialog) {
        this.prefs = prefs;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // A false answer skips the whole block, so no class name is sent.
        boolean confirmation = Platform.askChoice(
                Platform.localize("Client restart needed"),
                "After changing the Look & Feel, you need to restart\nthe client to make the changes take full effect. \nDo you want to continue?",
                null);

        if (confirmation) {
            try {
                int lookAndFeelIndex = prefs.lookAndFeelBox.getSelectedIndex();
                // -1 means no selection. Any other index points into
                // ClientDialog.getLookAndFeels(), the same array PreferencesDialog used to fill
                // the combo box, so the positions line up.
                if (lookAndFeelIndex >= 0) {
                    try {
                        // A failure in dispose is ignored, so the class name is still sent.
                        prefs.dispose();
                    } catch (Throwable t) {
                    }
                    ClientDialog.getController(prefs.dialog).setTitle(ClientDialog
                            .getLookAndFeels()[lookAndFeelIndex].getClassName());
                }
            } catch (Throwable t) {
            }
        }
    }
}
