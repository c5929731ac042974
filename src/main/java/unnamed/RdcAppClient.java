package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import se.selrelix.agc.AGCEnvironment;

/**
 * Client launcher specialization for launching the Mac Remote Desktop Connection
 * application client.
 * 
 * @see RdpAccess
 */
final class RdcAppClient extends WindowsRdpClient {
	/**
	 * Path to the application bundle.
	 */
	private String bundlePath = "/Applications/Remote Desktop Connection";

	/**
	 * The full path to the copied application bundle.
	 */
	private String copiedAppPath = null;

	/**
	 * Constructs a new <code>RdcAppClient</code> and passes <code>rdp</code> to
	 * the launcher constructor.
	 * 
	 * @param rdp Reference to the RPD configuration object that this launcher
	 * is associated with.
	 */
	RdcAppClient(RdpAccess rdp) {
		super(rdp);
	}

	/**
	 * Writes the connection file and copies the application to a per-access
	 * location, replacing an earlier copy.
	 */
	@Override
	public final void launch(AppContext appc, RdpAccess rdp, RdpForwarding conf,
			ServerInformation settings) throws IptProtocolException {
		String data = buildConfig(rdp, conf, settings);

		writeFile(data, appc, rdp);

		AGCEnvironment ge = appc.getEnvironment();

		File copiedApp = new File(ge.getRdpDir(),
				"Connector " + rdp.getDescription());
		if (!isInside(new File(ge.getRdpDir(), "."), copiedApp)) {
			copiedAppPath = null;
			return;
		}
		Runtime rt = Runtime.getRuntime();

		if (copiedApp.exists() && copiedApp.isDirectory()) {
			try {
				Process p = rt.exec(new String[] { "rm", "-rf", copiedApp.getPath() });
				BufferedReader stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
				while (stdout.readLine() != null) {}
			} catch (Exception e) {}
		}

		File origApp = new File(bundlePath);
		String srcPath = bundlePath;
		if (origApp.isDirectory()) {
			srcPath += "/Remote Desktop Connection";
		}

		try {
			Process p = rt.exec(new String[] {"ditto", "--rsrc", srcPath,
					copiedApp.getPath()});

			BufferedReader stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while (stdout.readLine() != null) {}
		} catch (Exception e) {
			copiedAppPath = null;
			e.printStackTrace();
			return;
		}
		copiedAppPath = copiedApp.getPath();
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

		if (app.isDirectory()) {
			app = new File(bundlePath + "/Remote Desktop Connection");

			if (app.exists() == false) {
				return false;
			}
		}

		return true;
	}

	@Override
	protected final String[] getCommand() {
		return new String[] {"open", outputPath};
	}

	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator)
					? basePath : basePath + File.separator;
			return filePath.startsWith(prefix) && filePath.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	final void deleteFile() {
		super.deleteFile();

		if (copiedAppPath == null) {
			return;
		}

		File app = new File(copiedAppPath);
		if (app.isDirectory()) {
			try {
				Runtime.getRuntime().exec(new String[] { "rm", "-rf", app.getPath() }).waitFor();
			} catch (Exception e) {}
		}
		app.delete();
	}
}
