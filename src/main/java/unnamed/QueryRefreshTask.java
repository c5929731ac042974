package unnamed;

/**
 * This class shows the local address a module listens on in the access panel.
 *
 */
final class QueryRefreshTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String componentName;
	private String address;

	QueryRefreshTask(MainWindowController host, int connId, String componentName, String address) {
		this.host = host;
		this.connId = connId;
		this.componentName = componentName;
		this.address = address;
	}

	@Override
	public final void run() {
		AccessPanelController panel = host.x11Forwarder;
		SessionSettings item = panel.getItem(connId + ":" + componentName);
		if (item != null && panel.panel != null) {
			panel.panel.setRuleText(item.minLength, address);
		}
	}
}
