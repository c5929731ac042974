package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

/**
 * Hosts file editor : Implements <code>ConfigFile</code> for rewriting
 * hosts file.
 *
 */
class HostsFileEditor extends HostsEditor {

	private boolean localhostAdded;
	private AppContext service = null;

	/**
	 * Creates standard hosts file editor.
	 */
	protected HostsFileEditor(AppContext service) {
		this.service = service;
		// Null when the registry path can't be resolved; applyEntries and removeEntries then
		// return false.
		file = resolveDataFile("hosts");
	}

	/**
	 * Overrided superior <code>isIgnoredLine</code> method.
	 * Extends it functionality by checking: if we should insert
	 * 127.0.0.1 entry for localhost alias.
	 * @param line line to check
	 * @return <code>true</code> if line is ignored by the base class or
	 * is the first line mentioning localhost.
	 */
	@Override
	public boolean isIgnoredLine(String line) {
		if (super.isIgnoredLine(line)) {
			return true;
		}
		// Only the first line containing "localhost" anywhere is ignored; later ones pass through.
		if (!localhostAdded && -1 != line.indexOf("localhost")) {
			localhostAdded = true;
			return true;
		}
		return false;
	}

	/**
	 * Overrided base <code>transformLine</code> method.
	 * Prepends 127.0.0.1 entry for localhost alias.
	 * @param line line to transform.
	 * @return new appended line if special case and localhost wasn't found.
	 */
	@Override
	public String transformLine(String line) {
		if (!localhostAdded) {
			return new StringBuilder(
					"127.0.0.1 localhost   #added by Vantrel Agent").append(
					System.getProperty("line.separator")).append(line)
					.toString();
		}
		return line;
	}

	/**
	 * Appends dns enties to the end of file.
	 * If an entry with same <code>name</code> exists, it's skipped.
	 * @param table table with dns entries
	 * @param connectionName connection name
	 * @param client client session
	 * @return <code>true</code> if operation was successful,
	 * <code>false</code> otherwise.
	 */
	@Override
	public boolean applyEntries(TableSource table, String connectionName,
			ClientSession client) {
		String entries[][] = table.getTable();
		if (file == null) {
			return false;
		}
		if (entries != null && entries.length > 0) {
			for (int x = 0; x < entries.length; x++) {
				if (!StringUtils.isIpAddress(entries[x][0])
						&& !entries[x][0].equals("localhost")) {
					// Locks on the file object so concurrent appends to it don't interleave.
					synchronized (file) {
						try {
							String ip = service.getUniqueLocalHostIp(entries[x][0]);
							if (ip == null) {
								ip = client.settings.getLocalListenAddress();
							}
							String line = new StringBuilder().append(ip).append(
									" ").append(entries[x][0]).append(
									"   #added by Vantrel Agent").append(" for")
									.append(" ").append(connectionName)
									.toString();
							// append only one entry with the matching host name
							if (hasEntryKey(line)) {
								continue;
							}
							// Reset before appending so isIgnoredLine and transformLine again
							// treat localhost as not yet seen.
							localhostAdded = false;
							if (!appendLine(line)) {
								return false;
							}
							// update reference counter for the host name
							HostRefCount refCounter;
							// Only newly appended names are counted; duplicates skipped above
							// leave the counter as it is.
							if ((refCounter = (HostRefCount) entryCounts
									.get(entries[x][0])) == null) {
								entryCounts.put(entries[x][0],
										new HostRefCount(entries[x][0], 1));
							} else {
								refCounter.count++;
							}
							// The second column gets the same address and tag but no counter of
							// its own.
							if (entries[x][1] != null) {
								appendLine(new StringBuilder().append(ip)
										.append(" ").append(entries[x][1])
										.append("   #added by Vantrel Agent")
										.append(" for").append(" ").append(
												connectionName).toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Copies all lines from reader to writer except self-added lines
	 * that contain one of the given names.
	 * @param reader reader with file content
	 * @param writer target writer to write filtered consents
	 * @param lines array with names to skip
	 * @exception IOException if unable to read from reader or write to writer.
	 */
	@Override
	protected void filterLines(BufferedReader reader, BufferedWriter writer,
			String lines[]) throws IOException {
		String line;
		int pos, end, x, commentPos;
		while (null != (line = reader.readLine())) {
			// keep line if it doesn't contain comment
			if (-1 == (commentPos = line.indexOf("#added by Vantrel Agent"))) {
				writer.write(line);
				writer.newLine();
				continue;
			}
			// try to find static entry name
			for (x = 0; x < lines.length; x++) {
				pos = line.indexOf(" " + lines[x] + " ");
				end = pos + lines[x].length() + 1;
				// skip line if it contains declared name and a whilespace
				if (pos != -1 && pos < commentPos && end < (line.length() - 1)
						&& line.charAt(end) == ' ') {
					break;
				}
			}
			// copy line if entry is not declared
			if (x == lines.length) {
				writer.write(line);
				writer.newLine();
			}
		}
		writer.flush();
	}

	/**
	 * Returns null when the registry is unavailable or the value is missing or unreadable.
	 */
	protected static File resolveDataFile(String fileName) {
		File result = null;
		RegistryAccess regAccess;
		if ((regAccess = RegistryAccess.getInstance()) == null) {
			return null;
		}
		try {
			if (regAccess
					.loadMachineValue(
							"System\\CurrentControlSet\\Services\\Tcpip\\Parameters",
							"DataBasePath")) {
				String path = regAccess
						.readMachineValue(
								"System\\CurrentControlSet\\Services\\Tcpip\\Parameters",
								"DataBasePath");
				if (path != null) {
					// Drops everything up to and including the first space; a value with no space
					// is kept whole, since -1 + 1 is 0.
					path = path.substring(path.indexOf(' ') + 1).trim();
					// "%SystemRoot%" is 12 characters long; it is replaced by whichever of the two
					// directories exists. Example: "%SystemRoot%\system32" becomes
					// "c:\windows\system32".
					if (path.startsWith("%SystemRoot%")) {
						System.out.println("Illegal reg entry found: " + path);
						String pathFile = path.substring(12);
						if (StringUtils.fileExists("c:\\windows")) {
							path = "c:\\windows" + pathFile;
						} else if (StringUtils.fileExists("c:\\winnt")) {
							path = "c:\\winnt" + pathFile;
						} else {
							return null;
						}
					} else if (path.startsWith("%")) {
						System.out.println("Illegal reg entry found: " + path);
						return null;
					}
					return new File(path, fileName);
				}
			}
		} catch (RegistryException e) {
		}
		return result;
	}

}
