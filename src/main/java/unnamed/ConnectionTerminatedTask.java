package unnamed;

/**
 * This class handles a connection state message for a module.
 *
 */
final class ConnectionTerminatedTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String reason;

	ConnectionTerminatedTask(MainWindowController host, int connId, String reason) {
		this.host = host;
		this.connId = connId;
		this.reason = reason;
	}

	@Override
	public final void run() {
		// Only cleans up after the connection; no dialog is shown.
		MainWindowController.handleDisconnected(host, connId, reason);
	}
}
