package unnamed;

/**
 * A runnable that handles printjob completes.
 * 
 */
final class JobDoneTask implements Runnable {

    /** The current session-id */
    private int sessionId_;

    /** The current job-id */
    private int jobId_;

    /** The current page-no */
    private int pageNo_;

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new job-done-task
     * 
     * @param controller Reference to the controller.
     * @param sessionId The current session-id
     * @param jobId The current job-id
     * @param pageNo The current page-no
     */
    JobDoneTask(MainWindowController controller, int sessionId, int jobId, int pageNo) {
        controller_ = controller;
        sessionId_ = sessionId;
        jobId_ = jobId;
        pageNo_ = pageNo;
    }

    /**
     * Performs the task
     */
    public final void run() {
        // Lowered even when disconnected, so each done report lowers the count exactly once.
        controller_.pendingTransfers--;
        if (controller_.fileTransfer.isConnected()) {
            int sessionId = sessionId_;
            int jobId = jobId_;
            int pageNo = pageNo_;
            // The manager learns of the completion only while it is connected.
            controller_.fileTransfer.completeJob(sessionId, jobId, pageNo);
        }

    }
}
