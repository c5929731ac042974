package unnamed;

/**
 * A runnable that shows a message from the server in a dialog.
 */
final class MessageTask implements Runnable {

    /** The message */
    private String message_;

    MessageTask(MainWindowController controller, String message) {
        message_ = message;
    }

    public final void run() {
        String title = Messages.getString("main.model.message.title"); //$NON-NLS-1$
        Platform.showDialog(Platform.localize(title), message_, false);
    }
}
