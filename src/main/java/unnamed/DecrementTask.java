package unnamed;

/**
 * A runnable that counts a finished print job.
 */
final class DecrementTask implements Runnable {

    /** A reference to the controller */
    private MainWindowController controller_;

    DecrementTask(MainWindowController controller) {
        controller_ = controller;
    }

    public final void run() {
        // Lowered only while positive, so the counter never drops below zero.
        if (controller_.activeTransfers > 0)
            controller_.activeTransfers--;
    }
}
