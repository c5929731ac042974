package unnamed;

/**
 * A runnable that handles printjob failures.
 * 
 */
final class JobFailedTask implements Runnable {

    /** The current session-id */
    private int sessionId_;

    /** The current job-id */
    private int jobId_;

    /** The current page-no */
    private int pageNo_;

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new job-failed-task
     * 
     * @param controller Reference to the controller.
     * @param sessionId The current session-id
     * @param jobId The current job-id
     * @param pageNo The current page-no
     */
    JobFailedTask(MainWindowController controller, int _sessionId, int _jobId, int _pageNo) {
        controller_ = controller;
        sessionId_ = _sessionId;
        jobId_ = _jobId;
        pageNo_ = _pageNo;
    }

    /**
     * Performs the task
     */
    public final void run() {
        // Lowered even when disconnected, so each failure report lowers the count exactly once.
        controller_.pendingTransfers--;
        if (controller_.fileTransfer.isConnected()) {
            int sessionId = sessionId_;
            int jobId = jobId_;
            int pageNo = pageNo_;
            // A failed job is completed in the manager the same way a finished one is.
            controller_.fileTransfer.completeJob(sessionId, jobId, pageNo);
        }
    }
}
