package unnamed;

/**
 * This class logs a message of a connection. A message that names a service still to be started
 * after connecting counts that service as handled.
 *
 */
final class ConnectionStatusTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String message;

	ConnectionStatusTask(MainWindowController host, int connId, String message) {
		this.host = host;
		this.connId = connId;
		this.message = message;
	}

	@Override
	public final void run() {
		host.onText("[" + connId + "] " + message);
		MainWindowController.completePendingCommand(host, connId, message);
	}
}
