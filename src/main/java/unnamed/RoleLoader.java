/*
 * Handles the roles received for a newly connected server. With no roles it closes the connection
 * and shows a notice. Otherwise it schedules hiding the main window and gives the server the next
 * free tab index, recording the mapping in both directions. It creates the server's
 * ServerTabPresenter with its service flags, attaches the shared forwarding panel if absent and
 * passes the roles to the tab. A StatusRefresher then runs on the event thread to close the login
 * dialog.
 */
package unnamed;

final class RoleLoader implements Runnable {
	private RoleInfo[] roles;
	private int serverId;
	final MainWindowController controller;

	RoleLoader(MainWindowController k, RoleInfo[] receivedRoles, int i) {
		super();
		controller = k;
		roles = receivedRoles;
		serverId = i;
	}

	@Override
	public final void run() {
		if (roles.length == 0) {
			controller.stateKeeper.closeConnection(serverId);
			Platform.showDialog(Platform.localize(Messages.getString("main.noroles.title")),
					Messages.getString("main.noroles.text1"), false);
		} else {
			controller.mainWindow.scheduleHide();

			// skip the indexes taken by the fixed panels
			while (controller.flags == controller.x11ForwardMode || controller.flags == controller.fileXferMode) {
				controller.flags++;
			}

			// Example: flags 2 with x11ForwardMode 2 and fileXferMode 3 steps to 4, the server
			// gets index 4 and flags becomes 5; the loop re-tests both values, so either order of
			// the fixed indexes is skipped.
			int index = controller.flags++;
			// connectionIds maps server id to tab index and serverHandles maps back; both are
			// written together.
			controller.connectionIds.put(new Integer(serverId), new Integer(index));
			controller.serverHandles.put(new Integer(index), new Integer(serverId));
			controller.refreshConnectionStatus();
			ClientConfig serverInformation = controller.stateKeeper.getServerInformation(serverId);
			ServerTabPresenter tab;
			ServerTabPresenter tab1 = tab = new ServerTabPresenter(controller.stateKeeper, controller.app, serverId,
					index, controller.mainWindow, controller);
			ServerInformation info1 = (ServerInformation) serverInformation;
			tab1.setServicesShown(serverInformation.getBoolean("gui_hiddenservices"));
			ServerInformation info = (ServerInformation) serverInformation;
			tab.setServicesHidden(serverInformation.getBoolean("gui_unavailservices"));
			controller.connections.put(new Integer(index), tab);
			// The panel is attached once, by whichever server reaches this check first here or in
			// ServerConnectedUpdater.
			if (!controller.x11Forwarder.hasPanel()) {
				controller.x11Forwarder.attachPanel(controller.x11ForwardMode, controller.mainWindow);
				AccessPanelController panel = controller.x11Forwarder;
				ServerInformation info2 = (ServerInformation) serverInformation;
				panel.setPanelActive(serverInformation.getBoolean("gui_hiddenservices"));
				panel = controller.x11Forwarder;
				info2 = (ServerInformation) serverInformation;
				panel.setPanelVisible(serverInformation.getBoolean("gui_unavailservices"));
			}

			tab.onRolesReceived(roles);
			MainWindowController.runOnEventThread(new StatusRefresher(this));
		}
	}
}
