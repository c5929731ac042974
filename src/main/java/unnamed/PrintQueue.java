package unnamed;

import java.util.Enumeration;

/**
 * A separate thread is used to "hang" on active print jobs. When activated, a
 * printjob instance is placed in the activeJob_. When a matching job is added
 * to the readyJobs_-queue, the activeJob_ is cleared and the next job is
 * pulled.
 * 
 */
final class PrintQueue implements Runnable {

    /**
     * The list of printable jobs (exclusing the active job)
     */
    BlockingJobList printJobs_ = null;

    /**
     * The list of jobs that has finished printing
     */
    private BlockingJobList readyJobs_ = null;

    /**
     * The only one running right now
     */
    PrintJob activeJob_ = null;

    /** A reference to the controller */
    final MainWindowController controller;

    /**
     * Creates a new class
     * 
     * @param controller Reference to the controller.
     */
    public PrintQueue(MainWindowController controller_) {
        this.controller = controller_;
        // The byte argument selects the package constructor; its value is not read.
        printJobs_ = new BlockingJobList((byte) 0);
        readyJobs_ = new BlockingJobList((byte) 0);
        this.activeJob_ = null;

        // All fields are assigned before the thread starts, so run() sees both lists from its
        // first loop.
        Thread j = new Thread(this, "MainWinModel.PrintQueue.hanger"); //$NON-NLS-1$
        j.start();
    }

    /**
     * Runs the job list. Printjobs are queued in the printJobs_ list. Whenever a
     * job is ready it is stored into the readyJobs_-queue. The jobs are
     * associated to each other by the PrintJob.matchesJob()-method.
     * 
     * The method halts (as in hangs) on the queues so that when a job
     * arrives, the method instantly continues.
     */
    public final void run() {
        while (true) {
            PrintJob tmp;
            controller.onText("Enters printJobs_"); //$NON-NLS-1$

            // first, hang on the next waiting print job
            tmp = (PrintJob) printJobs_.take();
            // activeJob_ is set before printing. take() has already removed the job from
            // printJobs_, so countJobs can still count it.
            activeJob_ = tmp;
            MainWindowController.showPrintJob(controller, tmp);

            while (true) {
                controller.onText("Enters readyJobs_"); //$NON-NLS-1$
                // wait for the ready-job
                tmp = (PrintJob) readyJobs_.take();
                // Ready entries that do not match the active job are dropped, not put back. The
                // loop waits until the matching one arrives.
                if (activeJob_.matchesJob(tmp)) {
                    activeJob_ = null;
                    break;
                }
            }
        }
    }

    /**
     * Called when a job is complete and ready for accumulation. The job is
     * put into the readyJobs_ structure.
     * 
     * @param sessionId the current session-id
     * @param jobId the current job-id
     * @param pageno the current page-no
     */
    public final void enqueue(int sessionId, int jobId, int pageno) {
        // Only the identity fields are needed, because matching compares nothing else.
        readyJobs_.put(new PrintJob(sessionId, jobId, pageno));
    }

    /**
     * Checks for the number of jobs associated with a given session
     * 
     * @param sessionId the current session-id
     * @return returns the number of jobs associated to a given session id
     */
    public final int countJobs(int sessionId) {
        // Counts the waiting jobs of the session plus the active one, which is held outside the
        // list.
        int count = 0;

        // the n-1 jobs on the list
        for (Enumeration e = printJobs_.elements(); e.hasMoreElements();) {
            PrintJob j = (PrintJob) e.nextElement();
            if (j.sessionId == sessionId)
                ++count;
        }

        // the active job is not on the list
        if ((activeJob_ != null) && (activeJob_.sessionId == sessionId))
            ++count;

        return count;
    }

}
