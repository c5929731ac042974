package unnamed;

import se.selrelix.client.FileXferResult;

/**
 * An action that is used to retrieve a list of files and directories from the
 * server.
 * 
 */
public final class ListFilesTask implements Runnable {

    /** The session to get list from */
    private int sessionId_;

    /**
     * The path on the server where the file list will be retrieved
     */
    private String server_;

    /**
     * A reference to the result
     */
    private FileXferResult result_;

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new task to list files on the server.
     * 
     * @param controller Reference to the controller.
     * @param sessionId The session to get list from
     * @param server The remote path on the server to list
     * @param result A result wrapper which shall be populated
     */
    public ListFilesTask(MainWindowController _controller, int sessionId, String _server,
            FileXferResult result) {
        controller_ = _controller;
        sessionId_ = sessionId;
        server_ = _server;
        result_ = result;
    }

    /**
     * Performs the task
     */
    public final void run() {
        // The listing reaches the caller only through result_, which stateKeeper fills. The call
        // runs on whatever thread executes this task.
        controller_.stateKeeper.listFiles(sessionId_, server_, result_);
    }
}
