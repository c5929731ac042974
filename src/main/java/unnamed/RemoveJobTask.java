package unnamed;

/**
 * A runnable that asks the server to remove a print job.
 */
final class RemoveJobTask implements Runnable {
    private MainWindowController controller;
    private int sessionId;
    private int jobId;
    private int pageNo;

    RemoveJobTask(MainWindowController controller, int sessionId, int jobId, int pageNo) {
        this.controller = controller;
        this.sessionId = sessionId;
        this.jobId = jobId;
        this.pageNo = pageNo;
    }

    public final void run() {
        controller.stateKeeper.removePrintJob(sessionId, jobId, pageNo);
    }
}
