package unnamed;

/**
 * A runnable that restores the main window.
 * 
 */
final class ShowWindowTask implements Runnable {

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new restore window task
     * 
     * @param controller Reference to the controller.
     */
    ShowWindowTask(MainWindowController controller) {
        controller_ = controller;
    }

    /** Performs the task */
    public final void run() {
        controller_.mainWindow.bringToFront();
    }
}
