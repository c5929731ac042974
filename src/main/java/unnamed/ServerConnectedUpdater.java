/*
 * Finishes a server's connection, working on shared MainWindowController state. It copies the
 * server's auto-start services into activeCommands and counts them, refreshes the server's menu,
 * starts DNS, attaches the shared forwarding panel and may start the print job transfer. With no
 * services pending it reports the server connected at once; otherwise it starts the services and
 * posts how many. In silent mode it skips services and print polling and hands the server id to a
 * thread waiting on controller.lock.
 */
package unnamed;

import java.util.Vector;

import se.selrelix.agc.StateKeeperInterface;

final class ServerConnectedUpdater implements Runnable {
	private int serverId;
	private MainWindowController controller;

	ServerConnectedUpdater(MainWindowController k, int i) {
		super();
		controller = k;
		serverId = i;
	}

	@Override
	public final void run() {
		ServerConfig config;
		// A server without configuration is left untouched, including the pending counters.
		if ((config = this.controller.stateKeeper.getConfig(serverId)) == null) {
			return;
		}

		ServerInformation serverInformation = this.controller.stateKeeper.getServerInformation(serverId);
		// The counters are reset first, so silent mode or a server without services leaves
		// pendingCommands 0 and activeCommands null, and refreshMenu below then receives null.
		this.controller.pendingCommands = 0;
		this.controller.activeCommands = null;
		Vector services;
		if (!this.controller.silent && (services = config.getServices(serverInformation)) != null
				&& services.size() > 0) {
			this.controller.pendingCommands = services.size();
			this.controller.activeCommands = new Vector<>();

			// activeCommands is a separate Vector from the one getServices returned, filled
			// element by element.
			for (int i2 = 0; i2 < services.size(); i2++) {
				this.controller.activeCommands.add(services.get(i2));
			}
		}

		MainWindowController target = this.controller;
		StringBuilder sb = new StringBuilder();
		ServerInformation info = serverInformation;
		MainWindowController.postStatus(target, sb.append(serverInformation.host).append(": Updating services...")
				.toString());
		this.controller.getConnection(serverId).refreshMenu(this.controller.activeCommands);
		this.controller.stateKeeper.startDNS(serverId);
		target = this.controller;
		sb = new StringBuilder();
		ServerInformation info1 = serverInformation;
		MainWindowController.postStatus(target, sb.append(serverInformation.host).append(": Updating port forwards...")
				.toString());
		if (!this.controller.x11Forwarder.hasPanel()) {
			this.controller.x11Forwarder.attachPanel(this.controller.x11ForwardMode, this.controller.mainWindow);
			AccessPanelController panel = this.controller.x11Forwarder;
			ServerInformation info2 = serverInformation;
			panel.setPanelActive(serverInformation.getBoolean("gui_hiddenservices"));
			panel = this.controller.x11Forwarder;
			info2 = serverInformation;
			panel.setPanelVisible(serverInformation.getBoolean("gui_unavailservices"));
		}

		if (!this.controller.silent && !this.controller.fileTransfer.isConnected()) {
			ServerInformation pollInfo = serverInformation;
			// Transfers start only when print_pollint is above zero and the state keeper is
			// polling this server; the transfer counters are zeroed before start.
			if (0 < serverInformation.getInt("print_pollint")
					&& this.controller.stateKeeper.isPollingForPrintJobs(serverId)) {
				this.controller.pendingTransfers = 0;
				MainWindowController.resetActiveTransfers(this.controller, 0);
				this.controller.fileTransfer.start(this.controller.fileXferMode, this.controller.mainWindow,
						serverInformation);
			}
		}

		this.controller.x11Forwarder.rebuildItems(serverId, this.controller.stateKeeper, this.controller.activeCommands);
		PrintManager manager = this.controller.fileTransfer;
		StateKeeperInterface keeper = this.controller.stateKeeper;
		Vector commands = this.controller.activeCommands;
		StateKeeperInterface keeperCopy = keeper;
		PrintManager printManager = manager;
		manager.stateKeeper = keeperCopy;
		ServerInformation info3 = serverInformation;
		if (serverInformation.getBoolean("gui_hideafterconnect")) {
			this.controller.mainWindow.startTimer();
		}

		// Example: three auto-start services give pendingCommands 3 and a status naming the host
		// and 3, and the services are started; zero services call onConnected here instead.
		if (this.controller.pendingCommands == 0) {
			this.controller.onConnected(serverId);
		} else {
			MainWindowController statusTarget = this.controller;
			Object[] objects = new Object[2];
			ServerInformation info4 = serverInformation;
			objects[0] = serverInformation.host;
			objects[1] = new Integer(this.controller.pendingCommands);
			MainWindowController.postStatus(statusTarget, Messages.format("connection.status.start.service", objects));
			this.controller.stateKeeper.startAutoServices(serverId);
		}

		this.controller.stateKeeper.startTcpForwardProxy(serverId);
		MainWindowController.refreshServerPermissions(this.controller, new Integer(serverId));
		if (this.controller.silent) {
			// hand the connected server id to the thread waiting on the lock
			synchronized (this.controller.lock) {
				MainWindowController.markExitState(this.controller, 1);
				this.controller.lastResult = serverId;
				this.controller.lock.notify();
			}
		}

		info3 = serverInformation;
		// Selecting the print tab records fileXferMode as selectedServerId, which
		// SelectionRestorer later reapplies through setDisplayMode.
		if (serverInformation.getBoolean("print_showatstart")) {
			this.controller.mainWindow.selectTabById(this.controller.fileXferMode);
			this.controller.selectedServerId = this.controller.fileXferMode;
		}
	}
}
