package unnamed;

import java.io.File;

import se.selrelix.client.FileXferResult;

/**
 * Executes a task to send a file from the local machine to the server.
 * 
 */
public final class PutFileTask implements Runnable {

    /** The session to send the file to */
    private int sessionId_;

    /**
     * The local file to send
     */
    private File localPath_;

    /**
     * The path on the server where the file will be saved
     */
    private String server_;

    /**
     * A reference to the result
     */
    private FileXferResult result_;

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new file transfer task.
     * 
     * @param controller Reference to the controller.
     * @param sessionId The session to send to
     * @param localPath The local file to send
     * @param server The remote path on the server
     * @param result A result of the transfer
     */
    public PutFileTask(MainWindowController controller, int sessionId, File localPath,
            String server, FileXferResult result) {
        controller_ = controller;
        sessionId_ = sessionId;
        localPath_ = localPath;
        server_ = server;
        result_ = result;
    }

    /**
     * Performs the task
     */
    public final void run() {
        int sessionId_ = this.sessionId_;
        // run() returns nothing, so the transfer outcome is reported only through result_. The
        // call runs on whatever thread runs this task.
        controller_.stateKeeper.putFile(sessionId_, localPath_, server_, result_);
    }
}
