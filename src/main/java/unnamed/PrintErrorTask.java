package unnamed;

import java.util.Enumeration;

/**
 * A runnable that handles print errors from the client. If the job is found,
 * an error dialog is shown; otherwise the last activity time is updated.
 * 
 */
final class PrintErrorTask implements Runnable {

    /** The error message */
    private String message_;

    /** The current session-id */
    private int sessionId_;

    /** The current job-id */
    private int jobId_;

    /** The current page-no */
    private int pageNo_;

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new print error task
     * 
     * @param controller Reference to the controller.
     * @param message The error message 
     * @param sessionId The current session-id
     * @param jobId The current job-id
     * @param pageNo The current page-no
     */
    PrintErrorTask(MainWindowController controller, String message,
            int sessionId, int jobId, int pageNo) {

        controller_ = controller;
        message_ = message;
        sessionId_ = sessionId;
        jobId_ = jobId;
        pageNo_ = pageNo;
    }

    /**
     * Performs the task
     */
    public final void run() {
        // The counter is lowered only while positive, so it never drops below zero.
        if (controller_.activeTransfers > 0)
            controller_.activeTransfers--;
        // With no connection or a null message, only the counter changes.
        if (controller_.fileTransfer.isConnected() && (message_ != null)) {
            PrintManager pm = controller_.fileTransfer;
            int sessionId_ = this.sessionId_;
            int jobId_ = this.jobId_;
            int pageNo_ = this.pageNo_;
            String message_ = this.message_;
            // any job exists?
            for (Enumeration e = pm.jobs.elements(); e.hasMoreElements();) {
                PrintJob2 job = (PrintJob2) e.nextElement();
                PrintJob2 job2 = job;
                // see if the job is ours
                if ((job.printerId == sessionId_) && (job2.pageNo == jobId_)
                        && (job2.timestamp == pageNo_)) {
                    String title = Messages
                            .getString("localprint.error.title"); //$NON-NLS-1$
                    String info = Messages.getString("localprint.error8"); //$NON-NLS-1$
                    String details = message_;
                    Platform.showInfo(Platform.localize(title), info, details,
                            false);
                    return;
                }
            }
            // Reached only when no job matched the reported error.
            pm.lastActivity = System.currentTimeMillis();
        }
    }
}
