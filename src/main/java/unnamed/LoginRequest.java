package unnamed;

/**
 * Shows the session information of a connection. The constructor does the work: with show set it
 * opens the session information window, otherwise it does nothing. OK closes the window.
 */
final class LoginRequest implements Disposable {
	private LoginHandler view = null;

	LoginRequest(ClientUiFactory factory, boolean show, String hostPort, String fingerprint, String cipher,
			String compression, String x11, String printJobs, String firewall, String authMethod,
			String localAccess) {
		if (!show) {
			return;
		}
		view = factory.createSessionInfoView(this);
		view.showSessionInfo(hostPort, fingerprint, cipher, compression, x11, printJobs, firewall, authMethod,
				localAccess);
	}

	@Override
	public final void refresh() {
		if (view != null) {
			view.close();
			view = null;
		}
	}
}
