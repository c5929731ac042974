package unnamed;

/**
 * A runnable that shows an internal error in a dialog.
 */
final class InternalErrorTask implements Runnable {

    /** The error message */
    private String message_;

    InternalErrorTask(MainWindowController controller, String message) {
        message_ = message;
    }

    public final void run() {
        String title = Messages.getString("main.model.error.title"); //$NON-NLS-1$
        Platform.showInfo(Platform.localize(title), message_, false);
    }
}
