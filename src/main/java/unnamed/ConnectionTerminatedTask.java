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
		// Only forwards the reason to onState; no dialog is shown.
		host.onState(connId, reason);
	}
}
