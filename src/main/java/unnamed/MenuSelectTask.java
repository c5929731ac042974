package unnamed;

/**
 * This class notifies the services of the menu selected by the user
 * for the specified menu item. This task runs on the event thread.
 *
 */

final class MenuSelectTask implements Runnable {
	// The owning access panel controller.
	private AccessPanelController owner;
	private int itemKey;
	private String menuKey;

	MenuSelectTask(AccessPanelController owner, int itemKey, String menuKey) {
		this.owner = owner;
		this.itemKey = itemKey;
		this.menuKey = menuKey;
	}

	@Override
	public final void run() {
		SessionSettings item = (SessionSettings) owner.itemsById.get(new Integer(itemKey));
		if (item == null) {
			return;
		}
		// Any menu choice clears the last rejected port so that value can warn again.
		if (item instanceof IpRule) {
			IpRule ipr = (IpRule) item;
			ipr.label2 = null;
		}
		// The state entry replaces any open view with a fresh one filled from the item; items that
		// are not IpRule are ignored.
		if (menuKey.equals(AccessPanelController.menuStateKey)) {
			MainWindowController host = owner.host;
			ClientUiFactory ui = host.app;
			if (item instanceof IpRule) {
				IpRule ipr = (IpRule) item;
				if (ipr.view != null) {
					ipr.view.close();
				}
				ipr.view = ui.createIpStateView(ipr);
				ipr.view.setComponentDescription(ipr.defaultValue);
				ipr.view.setLocalPort(Integer.toString(ipr.currentValue));
				ipr.view.setSshState((ipr.required ? Messages.getString("accesspanel.state.listening") : Messages.getString("accesspanel.state.notlistening")));
				BaseEntry key;
				String[] buffers;
				// FTP proxies are looked up by label in the configuration's proxy map, and local
				// forwardings through getPortForward.
				if (item instanceof FtpItem) {
					ServerConfig config = ipr.stateKeeper.getConfig(ipr.maxLength);
					key = (FtpProxy) config.ftpProxies.get(ipr.label);
					buffers = ipr.stateKeeper.getFTPProxyConnections(ipr.maxLength, (FtpProxy) key);
					ipr.view.setItems(buffers);
				} else {
					key = ipr.stateKeeper.getConfig(ipr.maxLength).getForwarding(ipr.label);
					buffers = ipr.stateKeeper.getPortForwardConnections(ipr.maxLength, (LocalForwarding) key);
					// Without a connection list, a single "not available" line is shown instead.
					if (buffers != null) {
						ipr.view.setItems(buffers);
						if (!ipr.required) {
							ipr.view.setSshState(Messages.getString("accesspanel.state.noconnections"));
						}
					} else {
						buffers = new String[1];
						buffers[0] = Messages.getString("accesspanel.notavailable");
						ipr.view.setItems(buffers);
					}
				}
				ipr.view.setApplState(ipr.stateKeeper.getApplicationState(ipr.maxLength, key));
				ipr.view.showWithTitle(Messages.getString("accesspanel.portstate"));
			}
			return;
		}
		// The default entry restores the original port, clears the changed port in the server
		// information and unmarks the default entry.
		if (menuKey.equals(AccessPanelController.menuDefaultKey)) {
			if (item instanceof IpRule) {
				IpRule ipr = (IpRule) item;
				ipr.currentValue = ipr.originalValue;
				owner.panel.setRuleValue(itemKey, Integer.toString(ipr.originalValue), false);
				ServerInformation info = ipr.stateKeeper.getServerInformation(ipr.maxLength);
				info.setChangedPort(ipr.label, (Integer) null);
				owner.panel.setRuleName(itemKey, AccessPanelController.menuDefaultKey, false);
			}
		}
	}
}
