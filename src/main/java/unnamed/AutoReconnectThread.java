package unnamed;

/**
 * Autoreconnect thread
 * 
 */

final class AutoReconnectThread extends Thread {
	private Request3 request;
	private Integer connectionId;
	private AppContext keeper;

	AutoReconnectThread(AppContext keeper, String name, Request3 request) {
		super(name);
		this.keeper = keeper;
		this.request = request;
		connectionId = new Integer(request.id);
	}

	public final void run() {
		new SettingsHolder();
		keeper
				.messageDebug(request.id,
						"Auto reconnect thread started");
		for (;;) {
			try {
				Thread.sleep(request.reconnectInterval * 1000);
			} catch (Exception e) {
			}
			;
			ClientSession session = (ClientSession) keeper.connections.get(connectionId);
			if (session == null) {
				keeper.messageDebug(request.id,
						"No connection to Auto reconnect");
				return;
			}
			if (session.roamingState == 2) {
				try {
					keeper.messageDebug(request.id,
							"Auto reconnect");
					session.messageSink.resume();
				} catch (Exception e) {
				}
			}

		}
	}

}
