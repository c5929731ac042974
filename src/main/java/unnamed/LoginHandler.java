package unnamed;

/**
 * View of the session information.
 */
public interface LoginHandler {
	/** Lays out and shows the window. */
	void showSessionInfo(String title, String fingerprint, String cipher, String compression, String x11,
			String printJobs, String firewall, String authMethod, String localAccess);

	/** Closes the window. */
	void close();
}
