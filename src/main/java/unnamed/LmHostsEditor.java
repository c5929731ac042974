package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Hosts file editor : Implements <code>ConfigFile</code> for rewriting
 * lmhosts file.
 *
 */
class LmHostsEditor extends HostsFileEditor {

	/**
	 * The cache editor is chosen whenever routes are supported, and the file name is then ignored.
	 */
	public static LmHostsEditor create(AppContext service, String fileName) {
		boolean agentMode = true;
		if (service.isRouteSupported()) {
			return new LmHostsCacheEditor(service);
		} else {
			if ((fileName == null) || fileName.equals("")) {
				return new LmHostsEditor(true);
			} else {
				return new LmHostsEditor(fileName);
			}
		}
	}

	/**
	 * Creates standard lmhosts file editor.
	 */
	protected LmHostsEditor(boolean repairHosts) {
		super(null);
		file = resolveDataFile("lmhosts");
		if (file == null) {
			return;
		}
		// repairHosts already resolves the include, so resolveInclude is not called again.
		if (repairHosts) {
			repairHosts();
			return;
		}
		resolveInclude();
	}

	/**
	 * Creates lmhosts editor.
	 */
	private LmHostsEditor(String fileName) {
		super(null);
		file = new File(fileName);
		// A path naming a file is reduced to its directory, so "lmhosts" is always looked for
		// beside it. Example: "C:\dir\x.txt" gives "C:\dir\lmhosts".
		fileName = (file.isDirectory()) ? fileName : file.getParent();
		file = new File(fileName, "lmhosts");
		resolveInclude();
	}

	/**
	 * Checks if lmhosts file contains INCLUDE(lm_agc).
	 * Reinitialize <code>file</code> if lmhosts contains valid operation.
	 * @return true if the include line was found
	 */
	protected boolean resolveInclude() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			while (null != (line = reader.readLine())) {
				// Only a line starting with "#INCLUDE" and mentioning lm_agc counts; file is then
				// redirected to the include target.
				if (line.startsWith("#INCLUDE")
						&& (-1 != line.indexOf("lm_agc"))) {
					try {
						reader.close();
					} catch (IOException e2) {
					}
					// Nulled so the finally block doesn't close it a second time.
					reader = null;
					// Takes the text between the 8-character "#INCLUDE" and the first "lm_agc".
					// Example: "#INCLUDE C:\x\lm_agc" gives " C:\x\lm_agc", trimmed below.
					String includePath = line.substring(8, line.indexOf("lm_agc"))
							+ "lm_agc";
					file = new File(includePath.trim());
					return true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e2) {
			}
		}
		// A read error and a missing include both give false and leave file unchanged.
		return false;
	}

	/**
	 * If lmhosts doesn't contain the lm_agc include, runs
	 * "agstart FIXHOSTS" and checks the include again.
	 */
	protected void repairHosts() {
		try {
			if (resolveInclude()) {
				return;
			}
			String path = null;
			RegistryAccess regAccess;
			if ((regAccess = RegistryAccess.getInstance()) != null) {
				String dir = regAccess
						.readMachineValue(
								"Software\\Microsoft\\Windows\\CurrentVersion",
								"ProgramFilesDir");
				path = dir + "\\Vantrel\\Common";
			}
			if (path == null) {
				return;
			}
			ShortPathResolver spr = new ShortPathResolver();
			new File(path);
			String shortPath = spr.getShortPath(new File(path).getCanonicalPath());
			String agstart = NativeLibraryLoader.getAgstartPath();
			String command = agstart + " FIXHOSTS no " + shortPath;
			// Blocks until the helper exits; its output streams are logged.
			Process process = Runtime.getRuntime().exec(command);
			StringUtils.logProcessStreams(process, "fixhosts");
			try {
				process.waitFor();
			} catch (InterruptedException e) {
			}
			// Checks again so file points at the include if the helper added it; the result is not
			// used.
			resolveInclude();
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the host entry.
	 * @param ip corresponding ip address
	 * @param hostName windows host entry
	 * @return <code>true</code> if operation was successful,
	 * <code>false</code> otherwise.
	 */
	public synchronized boolean addEntry(String ip, String hostName,
			ServerInformation server) {
		if (file == null) {
			return false;
		}
		try {
			String entry = "";
			// An existing entry for the name counts as success without writing anything.
			if (hasEntry(hostName, null)) {
				return true;
			}
			String ipAddress = ip;
			String stringBuilder = entry + ipAddress + " " + hostName
					+ "   #added by Vantrel Agent" + " for" + " "
					+ server.host;
			if (!appendLine(stringBuilder)) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Remove one entry from specific file.
	 * @param entryName host entry name to remove
	 * @param server server information
	 * @return <code>true</code> if operation was successful,
	 * <code>false</code> otherwise.
	 */
	public synchronized boolean removeEntry(String entryName,
			ServerInformation server) {
		try {
			// Rewrites the whole file through a ".tmp" sibling. Tagged lines with the name are
			// dropped whichever server added them.
			File temp = new File(file.getAbsolutePath() + ".tmp");
			BufferedReader reader = new BufferedReader(new FileReader(file));
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(temp));
				String lines[] = { entryName };
				String hostName = server.host;
				filterLines(reader, writer, lines);
			} finally {
				try {
					reader.close();
				} finally {
					if (writer != null) {
						writer.close();
					}
				}
			}
			moveFile(temp, file);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if lmhosts is enabled.
	 * @return true if lmhosts is enabled
	 */
	public static boolean isLmhostsEnabled() {
		String key = "SYSTEM\\CurrentControlSet\\Services\\NetBT\\Parameters";
		RegistryAccess regAccess;
		if ((regAccess = RegistryAccess.getInstance()) == null) {
			return false;
		}
		try {
			// A missing value means disabled.
			if (regAccess.loadMachineValue(key, "EnableLMHOSTS")) {
				key = regAccess.readMachineValue(key, "EnableLMHOSTS");
			} else {
				return false;
			}
			if (key == null) {
				return false;
			}
		} catch (RegistryException e) {
			return false;
		}
		// Any '1' in the stored value is read as enabled.
		if (-1 != key.indexOf('1')) {
			return true;
		}
		return false;
	}
}
