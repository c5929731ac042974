package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A runnable that reports an unhandled exception and then terminates the client.
 */
final class FatalExitTask implements Runnable {

    /** The exception */
    private Throwable error_;

    /** A reference to the controller */
    private MainWindowController controller_;

    FatalExitTask(MainWindowController controller, Throwable error) {
        controller_ = controller;
        error_ = error;
    }

    public final void run() {
        StringWriter writer = new StringWriter();
        error_.printStackTrace(new PrintWriter(writer));
        // The report dialog is modal, so the client shuts down once it is closed.
        new FatalErrorTask(controller_, Messages.getString("main.model.fatal.error1"), writer.toString()).run(); //$NON-NLS-1$
        controller_.exitApp();
    }
}
