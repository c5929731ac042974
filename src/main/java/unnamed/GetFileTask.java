package unnamed;

import java.io.File;

import se.selrelix.client.FileXferResult;

/**
 * Executes a task to retrieve a file from the server to the local machine.
 * 
 */
public final class GetFileTask implements Runnable {

    /** The session to get the file from */
    private int sessionId_;

    /**
     * The local file to write to
     */
    private File localPath_;

    /**
     * The path on the server where the file will be taken
     */
    private String server_;

    /**
     * A reference to the result
     */
    private FileXferResult result_;

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new task to fetch a file from the server and write it to a local
     * disk.
     * 
     * @param controller Reference to the controller.
     * @param sessionId The session to fetch the file from
     * @param localPath The local path where the file shall be written
     * @param server The remote path on the server that shall be fetched
     * @param result A result wrapper which shall be populated
     */
    public GetFileTask(MainWindowController _controller, int sessionId, File _localPath,
            String _server, FileXferResult result) {
        controller_ = _controller;
        sessionId_ = sessionId;
        localPath_ = _localPath;
        server_ = _server;
        result_ = result;
    }

    /**
     * Performs the task
     */
    public final void run() {
        // run() returns nothing, so the outcome reaches the caller only through result_. The
        // transfer runs on whatever thread executes this task.
        controller_.stateKeeper.getFile(sessionId_, localPath_, server_, result_);
    }
}
