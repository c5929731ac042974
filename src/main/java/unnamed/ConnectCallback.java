package unnamed;

/**
 * A print job of the server that this client prints (PRT_JOB): job code, process id and the
 * number of files. Cancelling it stops the running copy at the next block.
 */
final class ConnectCallback {

    int code;
    int pid;
    int fileCount;
    private volatile boolean cancelled = false;

    ConnectCallback(int code, int pid, int fileCount) {
        this.code = code;
        this.pid = pid;
        this.fileCount = fileCount;
    }

    void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
