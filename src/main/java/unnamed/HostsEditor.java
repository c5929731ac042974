package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class for hosts file editor.
 * Contains common operations for editing hosts file.
 *
 */
public abstract class HostsEditor extends ConfigFile {

	/** host name -> reference counter (<code>HostRefCount</code>) */
	Hashtable entryCounts = new Hashtable();

	/**
	 * Creates new hosts file editor.
	 * Returns a route based editor if the service supports it.
	 * @param fileName name of hosts file.
	 * @param service reference to <code>AppContext</code> instance
	 * @return object <code>HostsEditor</code> or <code>null</code> if not supported
	 * or if error ocured.
	 */
	public static HostsEditor create(String fileName, AppContext service) {
		// Any failure while probing the service is logged and reported as null, the same as
		// unsupported.
		try {
			// A null or empty name goes through createFallback; either path yields only a
			// RouteEditor or null.
			if ((fileName == null) || fileName.equals("")) {
				return createFallback(service);
			}
			if (!service.isRouteSupported()) {
				return null;
			} else {
				return new RouteEditor(service);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same outcome as create, but failures are swallowed without a stack trace.
	 */
	private static HostsEditor createFallback(AppContext service) {
		try {
			if (!service.isRouteSupported()) {
				return null;
			}
			return new RouteEditor(service);
		} catch (Throwable e) {
			return null;
		}
	}

	protected HostsEditor() {
	}

	public abstract boolean applyEntries(TableSource table, String connectionName,
			ClientSession client);

	protected abstract void filterLines(BufferedReader reader,
			BufferedWriter writer, String[] lines) throws IOException;

	/**
	 * Removes self-inserted lines for the given entries from the file.
	 * @param table table with dns entries.
	 * @param connectionName connection name.
	 * @return <code>true</code> if operation was successful,
	 * <code>false</code> otherwise.
	 */
	public synchronized boolean removeEntries(TableSource table, String connectionName) {
		String entries[][] = table.getTable();
		if (file == null) {
			return false;
		}
		if (entries != null && entries.length > 0) {
			Vector vecNames = new Vector();
			for (int x = 0; x < entries.length; x++) {
				HostRefCount refCounter;
				// A name is dropped from the file only when fewer than two references remain, or
				// when it was never counted. Example: count 2 keeps the line and falls to 1, and
				// the next call removes it.
				boolean remove = (refCounter = (HostRefCount) entryCounts.get(entries[x][0])) != null ? !(refCounter.count >= 2)
						: true;
				if (remove) {
					vecNames.add(entries[x][0]);
					if (entries[x][1] != null) {
						vecNames.add(entries[x][1]);
					}
				}
				// The decrement comes after the decision so the check sees the count before this
				// release; at zero the key is forgotten.
				if ((refCounter = (HostRefCount) entryCounts.get(entries[x][0])) != null
						&& --refCounter.count <= 0) {
					entryCounts.remove(entries[x][0]);
				}
			}
			// Every name is still referenced, so the file is left untouched.
			if (vecNames.size() == 0) {
				return true;
			}
			try {
				// Filtered content goes to a sibling ".tmp" file and replaces the original only
				// after both streams are closed.
				File temp = new File(file.getAbsolutePath() + ".tmp");
				BufferedReader reader = null;
				BufferedWriter writer = null;
				try {
					reader = new BufferedReader(new FileReader(file));
					writer = new BufferedWriter(new FileWriter(temp));
					filterLines(reader, writer, (String[]) vecNames
							.toArray(new String[vecNames.size()]));
					vecNames.clear();
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} finally {
						if (writer != null) {
							writer.close();
						}
					}
				}
				moveFile(temp, file);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Remove all self-inserted lines.
	 */
	@Override
	public synchronized void removeLinesAdded(String connectionName) {
		if (file == null) {
			return;
		}
		try {
			super.removeLinesAdded(connectionName);
		} catch (Exception e) {
		}
		// Counters are cleared even when the base removal throws, since its exceptions are
		// ignored.
		entryCounts.clear();
	}
}
