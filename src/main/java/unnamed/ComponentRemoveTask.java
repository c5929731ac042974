package unnamed;

/**
 * This class handles a module that has stopped.
 *
 */
final class ComponentRemoveTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String componentName;

	ComponentRemoveTask(MainWindowController host, int connId, String componentName) {
		this.host = host;
		this.connId = connId;
		this.componentName = componentName;
	}

	@Override
	public final void run() {
		host.x11Forwarder.setItemState(connId, componentName, false);
	}
}
