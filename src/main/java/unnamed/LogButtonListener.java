/*
 * Each click queues a LogButtonTask on the AWT event queue rather than acting inside the listener
 * call.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

final class LogButtonListener implements ActionListener {
    /**
     * Package-visible so that LogButtonTask can reach the preferences dialog through it.
     */
    final PreferencesDialog prefs;

    LogButtonListener(PreferencesDialog prefs, ClientDialog dialog) {
        this.prefs = prefs;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        EventQueue.invokeLater(new LogButtonTask(this));
    }
}
