package unnamed;

/**
 * A runnable that sets a flag on the connection with the given id.
 * 
 */
final class MarkReadyTask implements Runnable {

    /** The id of the connection. */
    private int jobId_;

    /** Connects to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new mark ready task
     * 
     * @param controller Reference to the controller.
     * @param jobId The id of the connection
     */
    MarkReadyTask(MainWindowController controller, int jobId) {
        controller_ = controller;
        jobId_ = jobId;
    }

    /**
     * Performs the task
     */
    public final void run() {
        // The id must name an existing connection, or the next line throws.
        ServerTabPresenter conn = controller_.getConnection(jobId_);
        // This task only ever sets the flag; nothing here clears it.
        conn.compressionEnabled = true;
    }
}
