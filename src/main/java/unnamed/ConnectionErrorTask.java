package unnamed;

/**
 * This class handles a connection error message for a module.
 *
 */
final class ConnectionErrorTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String errorText;
	private String detail;
	private String extra;

	ConnectionErrorTask(MainWindowController host, int connId, String errorText, String detail, String buffer) {
		this.host = host;
		this.connId = connId;
		this.errorText = errorText;
		this.detail = detail;
		extra = buffer;
	}

	@Override
	public final void run() {
		// The status line is cleared first.
		host.showStatus("");
		ServerTabPresenter tab = host.getConnection(connId);
		// A null errorText shows no dialog but the connection is still cleaned up.
		if (errorText != null) {
			// With a known tab the dialog names its host. Otherwise it shows detail, or a stock
			// message, with extra on its own line.
			if (tab != null) {
				Platform.showInfo(Platform.localize("Connection Error"), tab.serverInfo.host + ": Connection terminated!", errorText, false);
			} else {
				// Show the problem to the user
				Platform.showInfo(Platform.localize(Messages.getString("main.model.error4")), detail != null ? detail : Messages.getString("main.model.error5"), errorText + (extra != null ? "\n" + extra : ""), false);
			}
		}
		MainWindowController.handleDisconnected(host, connId, errorText);
	}
}
