package unnamed;

/**
 * An internal job descriptor used by the print queue
 * 
 */
final class PrintJob {

    /**
     * The current session-id
     */
    int sessionId;

    /**
     * The current job-id
     */
    int jobId;

    /**
     * The current page-no
     */
    int pageNo;

    /**
     * The number of copies to print
     */
    int copies;

    /**
     * The name of the input file
     */
    String fileName;

    /**
     * The priority level
     */
    int priority;

    /**
     * Creates a new PrintJob instance.
     * 
     * @param sessionId the current session-id
     * @param jobId the current job-id
     * @param pageNo the current page-no
     * @param copies number of copies to print
     * @param fileName input file name
     * @param priority priority level
     */
    public PrintJob(int sessionId, int jobId, int pageNo, int copies, String fileName,
            int priority) {
        this.sessionId = sessionId;
        this.jobId = jobId;
        this.pageNo = pageNo;
        this.copies = copies;
        this.fileName = fileName;
        this.priority = priority;
    }

    /**
     * Creates a new PrintJob instance.
     * 
     * @param sessionId the current session-id
     * @param jobId the current job-id
     * @param pageNo the current page-no
     */
    public PrintJob(int sessionId, int jobId, int pageNo) {
        // Fills only the identity fields; -1 and null mark copies, file name and priority as
        // unset. This form is enough for matchesJob.
        this(sessionId, jobId, pageNo, -1, null, -1);
    }

    /**
     * Checks if the object given refers to the same as this job.
     * 
     * @param pj print job instance
     * @return <code>true</code> if both are the same
     */
    public final boolean matchesJob(PrintJob pj) {

        if (pj == null) {
            return false;
        }

        // Identity is session, job and page only. Copies, file name and priority are ignored, so a
        // short-form job matches a full one.
        if (sessionId == pj.sessionId && jobId == pj.jobId && pageNo == pj.pageNo) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same identity as matchesJob, so the queue's contains and remove find a job by a key built
     * from session, job and page.
     */
    public final boolean equals(Object o) {
        return (o instanceof PrintJob) && matchesJob((PrintJob) o);
    }

    public final int hashCode() {
        return sessionId ^ (jobId << 8) ^ (pageNo << 16);
    }
}
