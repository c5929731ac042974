package unnamed;

/**
 * This class shows an error message of a connection.
 *
 */
final class ConnectTimerTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String message;

	ConnectTimerTask(MainWindowController host, int connId, String message) {
		this.host = host;
		this.connId = connId;
		this.message = message;
	}

	@Override
	public final void run() {
		ServerTabPresenter tab = host.getConnection(connId);
		String text = (tab != null) ? tab.serverInfo.host + ": " + message : message;
		Platform.showInfo(Platform.localize(Messages.getString("main.model.error.title")), text, false);
	}
}
