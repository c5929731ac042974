package unnamed;

/**
 * Presenter of the server settings window (ServerSettingsController). The connect property
 * dialog, its rows and the proxy settings report to it.
 */
public interface MainWindowView {
	/** OK: stores the settings. */
	void saveSettings(String serverName, String port, String[] certPaths, String[] certNames);

	void cancel();

	void confirmDelete();

	/** Opens the proxy settings. */
	void startTunnel();

	/** Opens the certificate selection. */
	void initAsync();

	/** The window is being closed. */
	void disconnect();

	void setEntry(AuthMethod method);

	void setX11(boolean use);

	void setKeepAlive(boolean use);

	void setPollInterval(boolean poll);

	void setRoamingInhibit(boolean enable);

	void setRoamingInhibitAutoResume(boolean enable);

	void setRoamingAutoSuspend(boolean enable);

	void setCompression(boolean use);

	void setUseIdent(boolean use);

	void setCertAuthMethod(int index, int authType);

	/** The proxy settings were saved. */
	void onTunnelClosed();

	/** The proxy settings were closed without saving. */
	void onTunnelStopped();
}
