package unnamed;

/**
 * This class handles a module or service that has stopped.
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
		// a stopped service: its item ends its busy state, not running
		ServerTabPresenter tab = host.getConnection(connId);
		Integer menuId = tab == null ? null : (Integer) tab.itemIndices.get(componentName);
		if (menuId != null) {
			new RunMenuAction(tab, menuId).actionPerformed(null);
		}
	}
}
