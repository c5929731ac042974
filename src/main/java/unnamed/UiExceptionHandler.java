package unnamed;

/**
 * Receives exceptions that nobody caught on the event thread, named to the event thread by the
 * sun.awt.exception.handler property, and reports them through the controller.
 */
public final class UiExceptionHandler {

    public UiExceptionHandler() {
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
