/*
 * Holds a per-host-name reference count that starts at one.
 */
package unnamed;

final class HostRefCount {
	public HostRefCount(String hostEntry, int i) {
	}

	int count = 1;
}
