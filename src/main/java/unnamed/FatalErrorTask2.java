package unnamed;

/**
 * A runnable that shows a fatal error message from the server in a dialog.
 */
final class FatalErrorTask2 implements Runnable {

    /** The error message */
    private String message_;

    FatalErrorTask2(MainWindowController controller, String message) {
        message_ = message;
    }

    public final void run() {
        String title = Messages.getString("main.model.fatal.title"); //$NON-NLS-1$
        Platform.showInfo(Platform.localize(title), message_, false);
    }
}
