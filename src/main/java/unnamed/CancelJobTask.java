package unnamed;

/**
 * A runnable that asks the server to stop a print job that is already printing.
 */
final class CancelJobTask implements Runnable {
    private MainWindowController controller;
    private int sessionId;
    private int jobId;
    private int pageNo;

    CancelJobTask(MainWindowController controller, int sessionId, int jobId, int pageNo) {
        this.controller = controller;
        this.sessionId = sessionId;
        this.jobId = jobId;
        this.pageNo = pageNo;
    }

    public final void run() {
        controller.stateKeeper.stopPrintJob(sessionId, jobId, pageNo);
    }
}
