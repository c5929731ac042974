package unnamed;

/**
 * This class shows the local port a module listens on in the access panel.
 *
 */
final class QueryUpdateTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String componentName;
	private int port;

	QueryUpdateTask(MainWindowController host, int connId, String componentName, int port) {
		this.host = host;
		this.connId = connId;
		this.componentName = componentName;
		this.port = port;
	}

	@Override
	public final void run() {
		AccessPanelController panel = host.x11Forwarder;
		SessionSettings item = panel.getItem(connId + ":" + componentName);
		if (item instanceof IpRule) {
			IpRule rule = (IpRule) item;
			rule.currentValue = port;
			if (panel.panel != null) {
				panel.panel.setRuleValue(rule.minLength, Integer.toString(port), rule.isModified());
			}
		}
	}
}
