package unnamed;

import java.io.File;

/**
 * Client launcher specialization for launching the Mac RDP application client.
 * 
 * @see RdpAccess
 */
final class MacRdpClient extends WindowsRdpClient {
	/**
	 * Path to the application bundle.
	 */
	private String bundlePath = "/Applications/Microsoft Remote Desktop.app";

	/**
	 * Constructs a new <code>MacRdpClient</code> and passes <code>rdp</code> to
	 * the launcher constructor.
	 * 
	 * @param rdp Reference to the RPD configuration object that this launcher
	 * is associated with.
	 */
	MacRdpClient(RdpAccess rdp) {
		super(rdp);
	}

	/**
	 * Checks if the platform is Mac OS X and if the application bundle
	 * exists.
	 * 
	 * @param session The client session.
	 * @return <code>true</code> if the above requirements are met, otherwise
	 * <code>false</code>.
	 * @see ClientLauncher#prepare(ClientSession)
	 */
	@Override
	final boolean prepare(ClientSession session) {
		if (Platform.isMacOsX() == false) {
			return false;
		}

		File app = new File(bundlePath);
		if (app.exists() == false) {
			return false;
		}

		return true;
	}

	@Override
	protected final String getFileName(RdpAccess rdp) {
		return rdp.getName() + ".rdp";
	}

	@Override
	final void deleteFile() {
		super.deleteFile();
	}

	@Override
	protected final String[] getCommand() {
		return new String[] { "open", "-a", bundlePath,
				outputPath };
	}
}
