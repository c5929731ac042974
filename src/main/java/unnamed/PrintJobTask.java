package unnamed;

/**
 * A runnable that starts printing the job the print queue has taken.
 */
final class PrintJobTask implements Runnable {

    /** The job */
    private PrintJob job_;

    /** A reference to the controller */
    private MainWindowController controller_;

    PrintJobTask(MainWindowController controller, PrintJob job) {
        controller_ = controller;
        job_ = job;
    }

    public final void run() {
        controller_.activeTransfers++;
        // The queue keeps the print mode as the priority and the number of files as the copies.
        controller_.stateKeeper.startPrintJob(job_.sessionId, job_.jobId, job_.pageNo, job_.priority,
                job_.fileName, job_.copies);
    }
}
