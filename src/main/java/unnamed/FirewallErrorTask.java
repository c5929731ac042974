package unnamed;

/**
 * A runnable that shows a firewall error in a dialog.
 */
final class FirewallErrorTask implements Runnable {

    /** The error message */
    private String message_;

    /**
     * Creates a new firewall error task
     * 
     * @param controller Reference to the controller.
     * @param message The firewall error message
     */

    FirewallErrorTask(MainWindowController controller, String message) {
        message_ = message;
    }

    /**
     * Performs the task
     */
    public final void run() {
        String title = Messages.getString("firewall.error.title"); //$NON-NLS-1$
        String text = Messages.getString("firewall.error2"); //$NON-NLS-1$
        // Unlike the other error tasks, the raw message is wrapped by a formatted pattern before
        // it is shown as details.
        String details = Messages.format("firewall.error3", message_); //$NON-NLS-1$

        Platform.showInfo(Platform.localize(title), text, details, false);
    }
}
