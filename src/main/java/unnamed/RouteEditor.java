package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * Hosts editor that manipulates hosts entries via the aggn connection
 * instead of editing a file.
 *
 */
public final class RouteEditor extends HostsEditor {

	private AppContext service;

	/**
	 * Creates new route editor instance.
	 */
	protected RouteEditor(AppContext service) {
		// No file backs this editor; entries go through the aggn connection instead.
		file = null;
		this.service = service;
	}

	/**
	 * Inserts specified dns entries via the aggn connection.
	 * @param table table with dns entries
	 * @param connectionName connection name
	 * @param client client session
	 */
	@Override
	public final boolean applyEntries(TableSource table, String connectionName,
			ClientSession client) {
		String entries[][];
		if ((entries = table.getTable()) == null || entries.length <= 0) {
			return true;
		}
		String ip = null;
		for (int x = 0; x < entries.length; x++) {
			// IP literals and "localhost" need no mapping and are skipped.
			if (!StringUtils.isIpAddress(entries[x][0])
					&& !entries[x][0].equals("localhost")) {
				try {
					// Falls back to the client's local listen address when no unique local IP
					// exists for the name.
					if ((ip = service.getUniqueLocalHostIp(entries[x][0])) == null) {
						ip = client.settings.getLocalListenAddress();
					}
					service.getAggnConnection().addHostsEntry("0.0.0.0", ip, entries[x][0]);
					// The second column, when present, is mapped to the same address.
					if (entries[x][1] != null) {
						service.getAggnConnection().addHostsEntry("0.0.0.0", ip, entries[x][1]);
					}
				} catch (IptProtocolException e) {
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Nothing to filter, since no file is used.
	 */
	@Override
	protected final void filterLines(BufferedReader reader,
			BufferedWriter writer, String lines[]) {
	}

	/**
	 * Removes inserted dns entries via the aggn connection.
	 * @param table table with dns entries
	 * @param connectionName connection name
	 * @return <code>true</code> if operation was successful,
	 * <code>false</code> otherwise.
	 */
	@Override
	public final synchronized boolean removeEntries(TableSource table,
			String connectionName) {
		int errors = 0;
		String entries[][] = table.getTable();
		if (entries == null || entries.length <= 0) {
			return true;
		}
		// Unlike adding, removal continues past protocol failures and returns false if any entry
		// failed.
		for (int x = 0; x < entries.length; x++) {
			try {
				service.getAggnConnection().removeHostsEntry("0.0.0.0", "0.0.0.0",
						entries[x][0]);
				if (entries[x][1] != null) {
					service.getAggnConnection().removeHostsEntry("0.0.0.0", "0.0.0.0",
							entries[x][1]);
				}
			} catch (Exception e) {
				errors++;
			}
		}
		if (errors == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Do nothing.
	 */
	@Override
	public final synchronized void removeLinesAdded(String connectionName) {
	}

	/**
	 * Always returns <code>true</code>.
	 * @return <code>true</code>
	 */
	@Override
	public final boolean exists() {
		return true;
	}

	/**
	 * Always returns <code>true</code>.
	 * @return <code>true</code>
	 */
	@Override
	public final boolean isWritable() {
		return true;
	}
}
