package unnamed;

/**
 * A print job held by PrintManager. jobId is the local id the print view knows; the server names
 * the job by (printerId, pageNo, timestamp).
 */
final class PrintJob2 {
    int jobId;
    int printerId;
    int pageNo;
    int timestamp;
    int copies;
    int priority;
    String fileName;

    /**
     * Set once the job has been passed to the print view.
     */
    boolean shown = false;

    PrintJob2(int jobId, int printerId, int pageNo, int timestamp, int copies, int priority,
            String fileName) {
        this.jobId = jobId;
        this.printerId = printerId;
        this.pageNo = pageNo;
        this.timestamp = timestamp;
        this.copies = copies;
        this.priority = priority;
        this.fileName = fileName;
    }
}
