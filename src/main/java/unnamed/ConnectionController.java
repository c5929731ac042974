package unnamed;

import java.util.Vector;

import se.selrelix.agc.StateKeeperInterface;

/**
 * Presenter of the login dialog. It fills the view (OpenConnectionWindow, or SecurIdController
 * for a token login) from the stored servers, follows the user's choice of server and method,
 * opens the server properties, and hands a login to MainWindowController.finishConnect. Every way
 * out without a login ends in finishConnect(false, ...) or onNewServerCancelled.
 */
public final class ConnectionController {
	private ClientUiFactory factory;
	private MainWindowController mainWindow;
	private StateKeeperInterface stateKeeper;
	private ConnectionEvents view;
	private boolean createSession;
	private boolean hideAfterConnect;

	/** Server shown in the view, and the methods offered for it. */
	private String server;
	private AuthMethod[] methods;
	private AuthMethod method;

	/** Open server properties, or null. */
	private ServerSettingsController settings;
	/** User name typed before the server properties were opened; kept over their reload. */
	private String pendingUser;

	/** Set by connect(String): the dialog was opened for a server that is not stored. */
	private boolean newServer = false;
	/** Set once a login was handed on; the dialog then only shows progress until it is closed. */
	private boolean finished = false;
	/** Connection id of the login handed on while the dialog stays open, else -1. */
	private int attemptId = -1;
	private boolean closed = false;

	public ConnectionController(ClientUiFactory factory, MainWindowController mainWindow,
			StateKeeperInterface stateKeeper, String lastHost, boolean createSession, boolean hideAfterConnect) {
		this.factory = factory;
		this.mainWindow = mainWindow;
		this.stateKeeper = stateKeeper;
		this.createSession = createSession;
		this.hideAfterConnect = hideAfterConnect;

		String[] names = stateKeeper.getServerNames();
		String first = lastHost;
		if (first == null || first.equals("")) {
			first = stateKeeper.getDefaultServerName();
		}
		if ((first == null || first.equals("")) && names.length > 0) {
			first = names[0];
		}
		server = first != null ? first : "";

		view = factory.createMainPanel(mainWindow, this);
		fillView();
	}

	/**
	 * Fills a new view with the servers and the current server, then shows it.
	 */
	private void fillView() {
		ServerInformation global = stateKeeper.getDefaultServer();
		view.setServerHidden(global.getBoolean("gui_hideserver"));
		view.setAuthMethodHidden(global.getBoolean("gui_hidemethod"));
		view.setUsernameHidden(global.getBoolean("gui_hideusername"));
		view.setPropertiesHidden(global.getBoolean("gui_hideproperties"));
		view.setServers(stateKeeper.getServerNames());
		view.setServer(server);
		serverSelected(server);
		view.setup(Platform.localize(Messages.getString("openconnection.title")), null);
	}

	/**
	 * Opens the dialog for a server that is not stored yet; it is stored on login.
	 */
	public final void connect(String serverName) {
		newServer = true;
		view.setServer(serverName);
		serverSelected(serverName);
	}

	/**
	 * The user picked or typed a server: its methods, user name and extra prompts are shown. A
	 * server that is not stored shows the defaults.
	 */
	public final void serverSelected(String serverName) {
		server = serverName != null ? serverName.trim() : "";
		ServerInformation info = stateKeeper.findServer(server);
		if (info == null) {
			info = stateKeeper.getDefaultServer();
		}
		methods = info.createAuthMethods(stateKeeper);
		if (methods == null) {
			methods = new AuthMethod[0];
		}
		view.setAuthMethods(methods);

		AuthMethod selected = null;
		String spec = info.getProperty("ag_authmethod");
		for (int i = 0; spec != null && i < methods.length; i++) {
			if (spec.equals(methods[i].methodSpec)) {
				selected = methods[i];
				break;
			}
		}
		if (selected == null && methods.length > 0) {
			selected = methods[0];
		}
		view.setAuthMethod(selected);

		String[] prompts = info.getList("gui_extraprompts");
		view.setDynamicFields(prompts != null ? prompts : new String[0]);
		authMethodSelected(selected);
		view.setUsername(selected != null ? selected.getUsername(info) : info.getProperty("ag_username"));
	}

	/**
	 * The user picked a method: its input fields are shown.
	 */
	public final void authMethodSelected(AuthMethod authMethod) {
		method = authMethod;
		if (method == null) {
			view.setExtraFields(null);
			return;
		}
		ServerInformation info = stateKeeper.findServer(server);
		if (info == null) {
			info = stateKeeper.getDefaultServer();
		}
		view.setUsernameEnabled(method.usesUsername());
		AuthInputField[] fields = method.getInputFields();
		for (int i = 0; fields != null && i < fields.length; i++) {
			if (fields[i].type == AuthInputField.PASSWORD && info.getBoolean("gui_hidepassword")) {
				// The password is then asked for when the login needs it.
				fields[i].hidden = true;
			} else if (fields[i].type == AuthInputField.CLIENT_CERT) {
				setCertificateChoices(info);
			} else if (fields[i].type == AuthInputField.PIN_AND_TOKEN && method instanceof DialogCallback) {
				int length = ((DialogCallback) method).getMaxPinLength("PIN");
				if (length > 0) {
					view.setColumnCount(length);
				}
			}
		}
		view.setExtraFields(fields);
	}

	/**
	 * Offers the certificates of the method's sources, the stored one selected. The value of a
	 * choice is the certificate id as pki_certid stores it: source, fingerprint and alias.
	 */
	private void setCertificateChoices(ServerInformation info) {
		String[] attributes = method.getRequiredAttributes(info);
		CertificateSelection[] choices = new CertificateSelection[attributes.length / 3];
		String current = info.getProperty("pki_certid");
		int index = 0;
		for (int i = 0; i < choices.length; i++) {
			String id = attributes[3 * i + 1] + "," + attributes[3 * i];
			choices[i] = new CertificateSelection(id, attributes[3 * i]);
			if (id.equals(current)) {
				index = i;
			}
		}
		view.setExtraChoices(choices);
		view.setExtraIndex(index);
	}

	/**
	 * Login from the dialog. A server name that is not stored yet is stored as a new server; an
	 * empty one is refused.
	 */
	public final void connect(String serverName, String username, Object[] extraValues, String[] extraPrompts,
			boolean checkCert) {
		String name = serverName != null ? serverName.trim() : "";
		if (name.equals("")) {
			Platform.showInfo(Platform.localize(Messages.getString("openconnection.error")),
					Messages.getString("openconnection.error.noserver"), false);
			return;
		}
		if (method == null) {
			Platform.showInfo(Platform.localize(Messages.getString("main.model.error.title")),
					Messages.format("main.model.error6", name), true);
			return;
		}
		boolean stored = stateKeeper.findServer(name) != null;
		ServerInformation info = stateKeeper.findServer(name, true);
		AuthMethod loginMethod = method;
		if (!stored) {
			// The method was made for the defaults; the new server gets its own.
			loginMethod = AuthMethod.createForType(method.toString(), method.methodSpec, stateKeeper, info);
		}
		boolean complete = true;
		for (int i = 0; extraValues != null && i < extraValues.length; i++) {
			complete &= extraValues[i] != null;
		}
		if (complete) {
			loginMethod.setInputValues(extraValues);
		}

		finished = true;
		if (hideAfterConnect) {
			// The dialog stays and shows the progress until the main window closes it.
			view.setStatusMessage(Messages.getString("connection.status.connecting"));
		} else {
			dispose();
		}
		mainWindow.finishConnect(true, info.host, username, loginMethod, extraPrompts, createSession);
		if (hideAfterConnect && !closed) {
			attemptId = mainWindow.connectingId;
			if (attemptId == -1) {
				// The connection could not be started.
				finished = false;
				view.setStatusMessage("");
			}
		}
	}

	/**
	 * Properties: opens the server properties of the server in the dialog. A name that is not
	 * stored yet is stored first; an empty one is refused.
	 */
	public final void handleServerAndUsername(String serverName, String username) {
		String name = serverName != null ? serverName.trim() : "";
		if (name.equals("")) {
			Platform.showInfo(Platform.localize(Messages.getString("openconnection.error")),
					Messages.getString("openconnection.error.noserver"), false);
			return;
		}
		ServerInformation info = stateKeeper.findServer(name, true);
		pendingUser = username;
		server = info.host;
		AuthMethod current = method;
		if (current == null) {
			current = AuthMethod.create(info.getProperty("ag_authmethod"), stateKeeper, info);
		}
		settings = new ServerSettingsController(factory, info.host, current, stateKeeper, this, mainWindow,
				!info.getBoolean("gui_savesettings"));
	}

	/**
	 * The server properties closed; the dialog shows the server again as stored now.
	 */
	public final void onFinished(boolean saved, String host) {
		settings = null;
		if (closed) {
			return;
		}
		String[] names = stateKeeper.getServerNames();
		view.setServers(names);
		String selected = host;
		if (selected == null || stateKeeper.findServer(selected) == null) {
			// Deleted or never stored.
			selected = names.length > 0 ? names[0] : "";
		}
		view.setServer(selected);
		serverSelected(selected);
		if (pendingUser != null && !pendingUser.equals("") && selected.equals(host)) {
			view.setUsername(pendingUser);
		}
		pendingUser = null;
	}

	/**
	 * Cancel in the dialog.
	 */
	public final void refresh() {
		cancel();
	}

	/**
	 * Closing the dialog counts as Cancel.
	 */
	public final void onWindowClosing() {
		cancel();
	}

	/**
	 * No login.
	 */
	private void cancel() {
		if (closed) {
			return;
		}
		dispose();
		if (finished) {
			return;
		}
		if (newServer) {
			mainWindow.onNewServerCancelled(false);
		} else {
			mainWindow.finishConnect(false, null, null, null, null, false);
		}
	}

	/**
	 * The token prompt was cancelled.
	 */
	public final void hide() {
		cancel();
	}

	/**
	 * The token prompt was closed: the regular login dialog takes its place.
	 */
	public final void show() {
		if (closed) {
			return;
		}
		view.closeWindow();
		factory.setVisible(false);
		view = factory.createMainPanel(mainWindow, this);
		factory.setVisible(true);
		fillView();
	}

	/**
	 * A progress line while a login started here runs.
	 */
	public final void appendStatus(String message) {
		if (!closed) {
			view.setStatusMessage(message);
		}
	}

	/**
	 * ids are the connections that have a server tab. When the login started here ended without
	 * one, the dialog becomes usable again.
	 */
	public final void setConnectedIds(Vector ids) {
		if (closed || attemptId == -1) {
			return;
		}
		if (mainWindow.connectingId != attemptId && !ids.contains(new Integer(attemptId))) {
			attemptId = -1;
			finished = false;
			view.setStatusMessage("");
		}
	}

	public final void closeWindow() {
		dispose();
	}

	/**
	 * Closes the dialog and the server properties.
	 */
	public final void dispose() {
		if (closed) {
			return;
		}
		closed = true;
		if (settings != null) {
			settings.cancel();
			settings = null;
		}
		view.closeWindow();
	}
}
