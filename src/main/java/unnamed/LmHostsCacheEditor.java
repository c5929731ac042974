package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * Lmhosts editor that manipulates entries via aggn commands
 * instead of editing a file.
 *
 */
public final class LmHostsCacheEditor extends LmHostsEditor {

	private AppContext service2;

	/**
	 * Creates new lmhosts cache editor instance.
	 */
	protected LmHostsCacheEditor(AppContext service) {
		// Passing false skips repairHosts; the parent's resolveInclude call reaches the override
		// below, so no file is read. The file resolved by the parent is then dropped.
		super(false);
		file = null;
		this.service2 = service;
	}

	/**
	 * Do nothing.
	 */
	@Override
	protected final void repairHosts() {
	}

	/**
	 *  Returns true.
	 */
	@Override
	protected final boolean resolveInclude() {
		return true;
	}

	/**
	 * Manipulates lmhosts via aggn commands.
	 * @param ip ip address
	 * @param name windows host entry
	 * @return <code>true</code> if operation was successful,
	 * <code>false</code> otherwise.
	 */
	@Override
	public final synchronized boolean addEntry(String ip, String name,
			ServerInformation server) {
		// Any failure, including one getting the connection, becomes false.
		try {
			service2.getAggnConnection().addLmHostsEntry(ip, name);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean applyEntries(TableSource table, String connectionName,
			ClientSession client) {
		// Table entries are not pushed here; names are only added one at a time through addEntry.
		return true;
	}

	@Override
	protected final void filterLines(BufferedReader reader,
			BufferedWriter writer, String lines[]) {
	}

	/**
	 * Manipulates lmhosts via aggn commands.
	 * @param name windows host entry
	 * @return <code>true</code> if operation was successful,
	 * <code>false</code> otherwise.
	 */
	@Override
	public final synchronized boolean removeEntry(String name,
			ServerInformation server) {
		if (name == null || name.length() <= 0) {
			return true;
		}
		try {
			AggnConnection aggn = service2.getAggnConnection();
			aggn.log(2, "delHostsEntry: " + name);
			HostEntry entryRef;
			// drop the entry once its last reference is released
			if (name != null && name.length() > 0 && !StringUtils.isIpAddress(name)
					&& (entryRef = (HostEntry) aggn.lmHostEntries.get(name)) != null) {
				entryRef.refCount--;
				if (entryRef.refCount <= 0) {
					aggn.lmHostEntries.remove(name);
					// Without a protocol the map entry is still dropped, but no delete
					// command is sent.
					if (aggn.protocol != null) {
						aggn.protocol.sendRouteCommandSafe("DEL_LMHOSTS_ENTRY", "0.0.0.0",
								"0.0.0.0", name);
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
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
