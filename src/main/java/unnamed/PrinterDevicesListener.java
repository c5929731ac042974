/*
 * Each time the printers check box is toggled, it sends the box's current tick to the controller's
 * setFullScreen, reading both through the preferences dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class PrinterDevicesListener implements ActionListener {
    private PreferencesDialog prefs;

    PrinterDevicesListener(PreferencesDialog prefs, ClientDialog clientDialog) {
        this.prefs = prefs;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ClientDialog.getController(prefs.dialog).setFullScreen(prefs.printersBox.isSelected());
    }
}
