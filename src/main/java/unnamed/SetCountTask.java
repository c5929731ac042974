package unnamed;

/**
 * A runnable that sets the pending transfer count and passes it on to the main
 * window.
 * 
 */
final class SetCountTask implements Runnable {

    /** The new count */
    private int count_;

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new set-count task.
     * 
     * @param controller Reference to the controller.
     * @param count The new count
     */
    SetCountTask(MainWindowController controller, int count) {
        controller_ = controller;
        count_ = count;
    }

    /**
     * Performs the task
     */
    public final void run() {
        // The same number is stored as the pending transfer count and shown in the print tab
        // title.
        controller_.pendingTransfers = count_;
        // The count must already be stored before the main window is told.
        controller_.mainWindow.updatePrintTabTitle(count_);
    }
}
