/*
 * Runs later on the event thread: it disables the log button, then asks the controller to
 * refreshView.
 */
package unnamed;

import se.selrelix.client.ui.ClientDialog;

final class LogButtonTask implements Runnable {
    private LogButtonListener owner;

    LogButtonTask(LogButtonListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        owner.prefs.logButton.setEnabled(false);
        ClientDialog.getController(owner.prefs.dialog).refreshView();
    }
}
