package unnamed;

import se.selrelix.client.FileXferResult;

/**
 * An action that is used to create a directory on the server.
 * 
 */
public final class MakeDirTask implements Runnable {

    /** The session to work on */
    private int sessionId_;

    /**
     * The path on the server
     */
    private String server_;

    /**
     * A reference to the result
     */
    private FileXferResult result_;

    /** A reference to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new task to create a directory on the server.
     * 
     * @param controller Reference to the controller.
     * @param sessionId The session to work on
     * @param server The remote path on the server
     * @param result A result wrapper which shall be populated
     */
    public MakeDirTask(MainWindowController _controller, int sessionId, String _server,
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
        // The outcome reaches the caller only through result_.
        controller_.stateKeeper.makeDir(sessionId_, server_, result_);
    }
}
