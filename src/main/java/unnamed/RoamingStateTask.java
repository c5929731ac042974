package unnamed;

/**
 * This class handles a change in the state of roaming support.
 *
 */
final class RoamingStateTask implements Runnable {
    // The main window.
    private MainWindowController host;
    private int connId;
    private int roamingEvent;

    /**
     * Initializes a task that handles roaming connection events.
     * 
     * @param host
     *            the main window controller facade
     * @param connId
     *            the connection id
     * @param roamingEvent
     *            the roaming event: 0 disabled, 1 connected, 2 disconnected
     */
    RoamingStateTask(final MainWindowController host, final int connId, final int roamingEvent) {
        this.host = host;
        this.connId = connId;
        this.roamingEvent = roamingEvent;
    }

    @Override
    public final void run() {
        // connId is mapped through connectionIds to the id used for connections and mainWindow;
        // the id sets are updated with connId itself.
        Integer arg = new Integer(connId), connectionId = (Integer) host.connectionIds.get(arg);
        ServerTabPresenter tab = connectionId != null ? (ServerTabPresenter) host.connections.get(connectionId) : null;
        switch (roamingEvent) {
        // Disconnected: the id moves from hiddenIds to lockedIds, resume is set true and suspend
        // false, and the disconnected icon is shown.
        case 2: {
            host.onText("Roaming disconnected for connection: " + connId);
            host.hiddenIds.remove(arg);
            // Removing before adding keeps the id listed only once.
            host.lockedIds.remove(arg);
            host.lockedIds.add(arg);
            host.updateServerFlags(arg);
            if (connectionId != null) {
                host.mainWindow.setItemEnabledByText(connectionId.intValue(), ServerTabPresenter.RESUME_LABEL, true);
                host.mainWindow.setItemEnabledByText(connectionId.intValue(), ServerTabPresenter.SUSPEND_LABEL, false);
                host.mainWindow.setTabIcon(connectionId.intValue(), host.disconnectedIcon);
            }
            if (tab != null) {
                host.showStatus(Messages.format("connection.status.suspended.on", tab.serverInfo.host));
            }
            break;
        }
        // Connected: the id moves from lockedIds to hiddenIds, resume is set false and suspend
        // true, and the connected icon is shown.
        case 1: {
            host.onText("Roaming connected for connection: " + connId);
            host.lockedIds.remove(arg);
            host.hiddenIds.remove(arg);
            host.hiddenIds.add(arg);
            host.updateServerFlags(arg);
            if (connectionId != null) {
                host.mainWindow.setItemEnabledByText(connectionId.intValue(), ServerTabPresenter.RESUME_LABEL, false);
                host.mainWindow.setItemEnabledByText(connectionId.intValue(), ServerTabPresenter.SUSPEND_LABEL, true);
                host.mainWindow.setTabIcon(connectionId.intValue(), host.connectedIcon);
            }
            if (tab != null) {
                host.showStatus(Messages.format("connection.status.connected.to", tab.serverInfo.host));
            }
            break;
        }
        // Disabled: resume and suspend are both set false, and neither id set changes.
        case 0: {
            host.onText("Roaming disabled for connection: " + connId);
            host.updateServerFlags(arg);
            if (connectionId != null) {
                host.mainWindow.setItemEnabledByText(connectionId.intValue(), ServerTabPresenter.RESUME_LABEL, false);
                host.mainWindow.setItemEnabledByText(connectionId.intValue(), ServerTabPresenter.SUSPEND_LABEL, false);
            }
            break;
        }
        // Other event codes are ignored.
        default:
            break;
        }
    }
}
