package unnamed;

/**
 * A runnable that shows an error message with details in a dialog.
 */
final class ErrorDialogTask implements Runnable {

    /** The error message */
    private String message_;

    /** The details */
    private String details_;

    ErrorDialogTask(MainWindowController controller, String message, String details) {
        message_ = message;
        details_ = details;
    }

    public final void run() {
        String title = Messages.getString("generic.error"); //$NON-NLS-1$
        Platform.showInfo(Platform.localize(title), message_, details_, false);
    }
}
