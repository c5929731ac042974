/*
 * Keeps no state; BaseTrayIcon creates one when it sets up the tray window.
 */
package unnamed;

final class TrayIconTag {
	private TrayIconTag(BaseTrayIcon owner) {
	}

	TrayIconTag(BaseTrayIcon owner, byte marker) {
		this(owner);
	}
}
