package unnamed;

final class DisconnectWatchdog implements Runnable {

	private ControlChannel listener;
	private ClientSession connection;
	private ReconnectHandler handler;
	
	DisconnectWatchdog(AppContext keeper, ControlChannel listener, ClientSession connection, ReconnectHandler handler) {
		this.listener = listener;
		this.connection = connection;
		this.handler = handler;
	}

	public void run() {
		int line;
		if ( (line = listener.waitFor(10000)) < 0) {
			return;
		}
		while ((line = listener.waitFor(2000)) >= 0) {
			if (connection.userInfo.isValid()) {
				continue;
			}
			Platform
					.showInfo(
							Platform.localize(Messages.getString("statekeeper.error.title")), //$NON-NLS-1$
							Messages.getString("statekeeper.error53"), false); //$NON-NLS-1$
			connection.connectionFailed = true;
			handler.handle(ClientSession.authNotValidMessage);
			line = listener.waitFor(0);
			return;
		}
	}
}
