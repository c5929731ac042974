package unnamed;

/**
 * Contains the information related to an RDP access. There is a set of classes
 * that handle the actual launching of RDP clients in different ways depending
 * on the platform.
 * <p>
 * This class manages what client launcher to use, calling a set of different
 * client launchers ordered in a chain of responsibility, trying to find one
 * that suits the platform and environment.
 * <p>
 * The class keeps count of the clients started from it through the
 * <code>activeCount</code> variable.
 * 
 * @see ClientLauncher
 * @see MacRdpClient
 * @see MacRdcPlistClient
 * @see RdcAppClient
 * @see WindowsRdpClient
 * @see RdesktopLauncher
 * @see JavaRdpLauncher
 */
public final class RdpAccess extends BaseEntry {
	/**
	 * String representing application execution mode.
	 */
	private static String appModeName = "app";

	/**
	 * String representing desktop execution mode.
	 */
	private static String desktopModeName = "desktop";

	/**
	 * Name of the JavaRdp library jar.
	 */
	static String javaRdpJarName = "properjavardp14.jar";

	/**
	 * How many active RDP clients that are started from this RdpAccess.
	 */
	private int activeCount = 0;

	/**
	 * String containing the domain.
	 */
	private String domain;

	/**
	 * Contains the height of RDP client window in pixels.
	 */
	public int height;

	/**
	 * Contains the width of RDP client window in pixels.
	 */
	public int width;

	/**
	 * <code>true</code> if the RDP should run in remote application mode,
	 * <code>false</code> if is should run in normal desktop mode.
	 */
	public boolean remoteApp;

	/**
	 * If <code>remoteApp</code> is <code>true</code>, this string contains
	 * the shell command to launch.
	 */
	public String shellCommand;

	/**
	 * If <code>remoteApp</code> is <code>true</code>, this string contains
	 * the appication working directory.
	 */
	public String workingDirectory;

	/**
	 * If <code>direct</code> is <code>true</code>, the port forwarding named
	 * <code>_rdp_direct_</code> followed by the access name is used instead
	 * of the RDP proxy.
	 */
	boolean direct;

	/**
	 * Reference to a client launcher, initially <code>null</code>, until
	 * an appropriate client launcher is found.
	 */
	private ClientLauncher client = null;

	/**
	 * The chain of client launchers to use, rebuilt by every constructor.
	 * The first launcher that is suitable for the platform and environment
	 * will be used to launch the client.
	 * <p>
	 * The last launcher is the only one tried when
	 * <code>rdp_usejavardp</code> is set.
	 */
	private static ClientLauncher[] clients;

	/**
	 * Creates a new RdpAccess object and initializes the fields with the
	 * provided parameters.
	 * 
	 * @param name The name of the RDP access.
	 * @param description The RDPs description text.
	 * @param domain The domain used to log in.
	 * @param height Contains the height of RDP client window in pixels.
	 * @param width Contains the width of RDP client window in pixels.
	 * @param remoteApp <code>true</code> if the RDP should run in remote
	 * application mode, <code>false</code> if is should run in normal desktop
	 * mode.
	 * @param shellCommand If <code>remoteApp</code> is <code>true</code>, this
	 * string contains the shell command to launch.
	 * @param workingDirectory If <code>remoteApp</code> is <code>true</code>,
	 * this string contains the appication working directory.
	 * @param direct <code>true</code> if the direct port forwarding should be
	 * used instead of the RDP proxy.
	 */
	private RdpAccess(String name, String description, boolean isEnabled, String domain,
			int height, int width, boolean remoteApp, String shellCommand,
			String workingDirectory, boolean direct) {
		super(name, description, isEnabled);

		clients = new ClientLauncher[] {
			new MacRdpClient(this),
			new MacRdcPlistClient(this),
			new RdcAppClient(this),
			new WindowsRdpClient(this),
			new RdesktopLauncher(this),
			new JavaRdpLauncher(this)
		};

		this.domain = domain;
		this.height = height;
		this.width = width;
		this.remoteApp = remoteApp;
		this.shellCommand = shellCommand;
		this.workingDirectory = workingDirectory;
		this.direct = direct;
	}

	/**
	 * Returns the domain string of this object, a empty string if the
	 * <code>domain</code> field is <code>null</code>.
	 * 
	 * @return The domain of this RDP if it is set or an empty string if
	 * it is not.
	 */
	public final String getDomain() {
		if (domain == null) {
			return "";
		}

		return domain;
	}

	/**
	 * Parses a string and creates a new RdpAccess object with the information
	 * in the string.
	 * 
	 * @param serialized The string from which the RdpAccess entry is parsed.
	 * @return The created RdpAccess object, <code>null</code> if the string
	 * did not contain sufficient information.
	 */
	public static RdpAccess parse(String serialized) {
		String[] subField = splitFields(serialized);
		if (subField == null || subField.length < 10) {
			return null;
		}

		boolean enabled = true;
		try {
			enabled = Integer.parseInt(subField[2]) != 0;
		} catch (Exception e) {
			return null;
		}

		int height = 0;
		try {
			height = Integer.parseInt(subField[4]);
		} catch (Exception e) {
			return null;
		}

		int width = 0;
		try {
			width = Integer.parseInt(subField[5]);
		} catch (Exception e) {
			return null;
		}

		boolean remoteApp = false;
		if (desktopModeName.equals(subField[6])) {
			remoteApp = false;
		} else if (appModeName.equals(subField[6])) {
			remoteApp = true;
		} else {
			return null;
		}

		boolean direct = false;
		if (subField.length >= 10) {
			direct = "direct".equals(subField[9]);
		}

		return new RdpAccess(subField[0], subField[1], enabled, subField[3],
				height, width, remoteApp, subField[7], subField[8], direct);
	}

	@Override
	public final String getTypeName() {
		return "RdpAccess";
	}

	/**
	 * The title of the RDP client window: the description of the access.
	 */
	public final String getTitle() {
		return description;
	}

	@Override
	public final void start(ClientSession session, AppContext appc,
			FdshService si) throws IptProtocolException {
		String fmtedDesc = Messages.format("fdsh.rdpaccess.start", description);

		activeCount++; // increase active session count

		if (activeCount == 1) {
			String error = session.protocol.sendKeyword("RDP", name, "on");
			if (error != null) {
				activeCount--;
				throw new IptProtocolException(fmtedDesc, error);
			}
		}

		RdpForwarding rdpProxy = (RdpForwarding) session.serverInfo.getForwarding(
				direct ? "_rdp_direct_" + getName() : "_rdpproxy");
		if (rdpProxy == null) {
			activeCount--;
			throw new IptProtocolException(fmtedDesc,
					Messages.getString("fdsh.rdpaccess.nopfw"));
		}

		try {
			rdpProxy.start(session, appc, null);
		} catch (Exception e) {
			activeCount--;
			throw new IptProtocolException(
					Messages.getString("fdsh.rdpaccess.pfwfailed"),
					e.getMessage());
		}

		if (client == null) {
			int i = 0;

			/* Only the last launcher is tried when rdp_usejavardp is set. */
			if (session.settings.getBoolean("rdp_usejavardp")) {
				i = clients.length - 1;
			}

			for (; i < clients.length; i++) {
				if (clients[i].prepare(session)) {
					try {
						client = (ClientLauncher) clients[i].clone();
					} catch (CloneNotSupportedException e) {
						continue;
					}

					break;
				}
			}

			if (client == null) {
				activeCount--;
				throw new IptProtocolException(fmtedDesc,
						Messages.getString("fdsh.rdpaccess.noclient"));
			}
		}

		client.launch(appc, this, rdpProxy, session.settings);

		client.execute(session, appc, this);
	}

	@Override
	public final void stop(ClientSession session, AppContext appc,
			FdshService si, boolean forced) throws IptProtocolException {
		String fmtedDesc = Messages.format("fdsh.rdpaccess.stop", description);

		if (activeCount == 0) {
			/* No client was started from this access. */
			return;
		}

		activeCount--; // Decrease active session count

		RdpForwarding rdpProxy = (RdpForwarding) session.serverInfo.getForwarding(
				direct ? "_rdp_direct_" + getName() : "_rdpproxy");
		if (rdpProxy == null) {
			throw new IptProtocolException(fmtedDesc,
					Messages.getString("fdsh.rdpaccess.nopfw"));
		}

		try {
			rdpProxy.stop(session, appc, si, forced);
		} catch (Exception e) {
			throw new IptProtocolException(
					Messages.getString("fdsh.rdpaccess.pfwfailed"),
					e.getMessage());
		}

		if (si == null || forced == true || activeCount == 0) {
			if (client != null) {
				client.deleteFile();
			}

			if (!session.disconnectRequested) {
				session.removeAttribute(name);

				String error = session.protocol.sendKeyword("RDP", name, "off");
				if (error != null) {
					throw new IptProtocolException(fmtedDesc, error);
				}

				appc.messageListener.onInfo(session.sessionId, name);
				activeCount = 0;
			}
		}
	}

	@Override
	public final String toString() {
		String ret = "rdpaccess: name=" + name + " desc=" + description +
			" height=" + String.valueOf(height) +
			" width=" + String.valueOf(width) + 
			" mode=" + (remoteApp == true ? "application" : "desktop") +
			" direct=" + direct;
			
		if (remoteApp) {
			ret += " cmd=" + shellCommand + " cwd=" + workingDirectory;
		}

		return ret;
	}
}
