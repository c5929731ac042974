package unnamed;

/**
 * This class handles the change of state for a module.
 *
 *
 */
final class ComponentUpdateTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String componentName;

	ComponentUpdateTask(MainWindowController host, int connId, String componentName) {
		this.host = host;
		this.connId = connId;
		this.componentName = componentName;
	}

	@Override
	public final void run() {
		ServerTabPresenter tab = host.getConnection(connId);
		if (tab != null) {
			tab.stateKeeper.getComponent(tab.serverIndex, componentName);
		}
		// The component is always reported as running, even when no tab exists. The key
		// connId:componentName must match the one built in rebuildItems.
		host.x11Forwarder.setItemState(connId, componentName, true);
	}
}
