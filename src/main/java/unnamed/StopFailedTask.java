package unnamed;

/**
 * A runnable that shows a stop-failed message in a dialog.
 */
final class StopFailedTask implements Runnable {

    /** The error message */
    private String message_;

    /**
     * Creates a new stop failed task
     * 
     * @param controller Reference to the controller.
     * @param message The error message for a failed stop
     */

    StopFailedTask(MainWindowController controller, String message) {
        message_ = message;
    }

    /**
     * Performs the task
     */
    public final void run() {
        String title = Messages.getString("localprint.stop.failed.title"); //$NON-NLS-1$
        String info = Messages.getString("localprint.stop.failed.text"); //$NON-NLS-1$
        String details = message_;

        // Only the title is localized; the info text is passed as loaded, and the raw message is
        // shown as details.
        Platform.showInfo(Platform.localize(title), info, details, false);
    }
}
