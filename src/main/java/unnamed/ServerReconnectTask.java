package unnamed;

/**
 * This class reports a lost connection and opens the login dialog again once the connection has
 * been cleaned up.
 *
 */
final class ServerReconnectTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String errorText;
	private String detail;
	private String extra;

	ServerReconnectTask(MainWindowController host, int connId, String errorText, String detail, String extra) {
		this.host = host;
		this.connId = connId;
		this.errorText = errorText;
		this.detail = detail;
		this.extra = extra;
	}

	@Override
	public final void run() {
		MainWindowController.requestReconnect(host, true);
		if (errorText != null) {
			Platform.showInfo(Platform.localize(Messages.getString("main.model.error4")), detail != null ? detail : Messages.getString("main.model.error5"), errorText + (extra != null ? "\n" + extra : ""), false);
		}
	}
}
