package unnamed;

import javax.swing.Timer;

/**
 * This class reports a service or module that could not be started.
 *
 */
final class ServerFailTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String name;
	private String message;
	private String details;

	ServerFailTask(MainWindowController host, int connId, String name, String message, String details) {
		this.host = host;
		this.connId = connId;
		this.name = name;
		this.message = message;
		this.details = details;
	}

	@Override
	public final void run() {
		// The access panel item is enabled again and shown as stopped.
		host.x11Forwarder.setItemState(connId, name, false);
		ServerTabPresenter tab = host.getConnection(connId);
		if (tab != null) {
			// As DelayedStartTask on a start: the service's item ends its busy state, here
			// with the error overlay.
			Integer menuId = (Integer) tab.itemIndices.get(name);
			if (menuId != null) {
				Timer t = new Timer(tab.getRemainingDelay(menuId), new SuspendMenuAction(tab, menuId));
				t.setRepeats(false);
				t.start();
			}
			String text = message + (details != null ? "\n" + details : "");
			Platform.showInfo(Platform.localize(Messages.getString("servertab.srverr_title")), tab.serverInfo.host + ": " + message,
					Messages.format("servertab.service_failed_msg", new Object[] { name, text }), false);
		}
		// A service that failed to start no longer holds up the end of connecting.
		MainWindowController.completePendingCommand(host, connId, name);
	}
}
