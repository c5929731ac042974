package unnamed;

/**
 * Receives exceptions that nobody caught on the event thread, named to the event thread by the
 * sun.awt.exception.handler property (older JDKs) or set as the threads' default handler, and
 * reports them through the controller.
 */
public final class UiExceptionHandler implements Thread.UncaughtExceptionHandler {

    public UiExceptionHandler() {
    }

    /** Event thread exceptions are reported; another thread's are printed, as without a handler. */
    public void uncaughtException(Thread thread, Throwable t) {
        if (java.awt.EventQueue.isDispatchThread()) {
            handle(t);
        } else {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            t.printStackTrace();
        }
    }

    public void handle(Throwable t) {
        AppContext context = AppContext.getContext();
        if (context != null && context.mainController != null) {
            MainWindowController.reportError(context.mainController, "Exception in event thread: ", t);
        } else {
            t.printStackTrace();
        }
    }
}
