package unnamed;

import java.util.Enumeration;

/**
 * A runnable that clears a print job from the print view, if the job is found.
 * 
 */
final class PrintJobRemovalTask implements Runnable {

    /** The current session-id */
    private int sessionId_;

    /** The current job-id */
    private int jobId_;

    /** The current page-no */
    private int pageNo_;

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new print job removal task
     * 
     * @param controller Reference to the controller.
     * @param sessionId The current session-id
     * @param jobId The current job-id
     * @param pageNo The current page-no
     */
    PrintJobRemovalTask(MainWindowController controller, int sessionId, int jobId, int pageNo) {
        controller_ = controller;
        sessionId_ = sessionId;
        jobId_ = jobId;
        pageNo_ = pageNo;

    }

    /**
     * Performs the task
     */
    public final void run() {
        // Lowered only while positive, so the counter never drops below zero.
        if (controller_.activeTransfers > 0)
            controller_.activeTransfers--;
        if (controller_.fileTransfer.isConnected()) {
            PrintManager pm = controller_.fileTransfer;
            int sessionId_ = this.sessionId_;
            int jobId_ = this.jobId_;
            int pageNo_ = this.pageNo_;
            // any job exist?
            for (Enumeration e = pm.jobs.elements(); e.hasMoreElements();) {
                PrintJob2 job = (PrintJob2) e.nextElement();
                PrintJob2 job2 = job;
                // try and find the proper one
                if ((job.printerId == sessionId_) && (job2.pageNo == jobId_)
                        && (job2.timestamp == pageNo_)) {
                    PrintJob2 this_ = job2;

                    int id = this_.jobId;
                    pm.view.clearJob(id);
                    // This return skips the lastActivity update below; that update happens only
                    // when no job matched.
                    return;
                }
            }
            pm.lastActivity = System.currentTimeMillis();
        }
    }
}
