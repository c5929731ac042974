package unnamed;

/**
 * A runnable that passes the current host to the controller.
 * 
 */
final class HostChangeTask implements Runnable {

    /** The host */
    private String host_;

    /** Home to the controller */
    private MainWindowController controller_;

    /**
     * Creates a new host change task
     * 
     * @param controller Reference to the controller.
     * @param host The host
     */
    HostChangeTask(MainWindowController controller, String _host) {
        controller_ = controller;
        host_ = _host;
    }

    /**
     * Performs the task
     */
    public final void run() {
        // The host is handed on as given, including null, as the tray tooltip.
        controller_.mainWindow.setTooltip(host_);
    }
}
