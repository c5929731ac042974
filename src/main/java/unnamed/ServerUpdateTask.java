package unnamed;

/**
 * A runnable that adds a print job reported by the server to the print tab.
 */
final class ServerUpdateTask implements Runnable {
    private int sessionId_;
    private int jobId_;
    private int pageNo_;
    private int copies_;
    private int priority_;
    private String fileName_;
    private MainWindowController controller_;

    ServerUpdateTask(MainWindowController controller, int sessionId, int jobId, int pageNo,
            int copies, int priority, String fileName) {
        controller_ = controller;
        sessionId_ = sessionId;
        jobId_ = jobId;
        pageNo_ = pageNo;
        copies_ = copies;
        priority_ = priority;
        fileName_ = fileName;
    }

    public final void run() {
        // The print tab counts its jobs itself (onServerUpdate). A job that comes before the tab
        // is held, and the tab shows it when it starts.
        controller_.fileTransfer.addJob(sessionId_, jobId_, pageNo_, copies_, priority_, fileName_);
    }
}
