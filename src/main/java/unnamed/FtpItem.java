package unnamed;

import se.selrelix.agc.StateKeeperInterface;

/**
 * This class provides data used by Access Panel for FTP proxy records.
 *
 */

final class FtpItem extends IpRule {
	// The remote server name.
	String remoteName;

	/**
	 * Passes null where IpRule takes a third label, and fixed true and false for its two trailing
	 * flags.
	 */
	private FtpItem(int itemKey, int reservedValue, boolean wantRunning, boolean running, boolean enabled, String label, String secretLabel,
			 int currentValue, HostPattern[] listenerAddresses, PortRange[] ports, String remoteName, StateKeeperInterface owner) {
		super(itemKey, reservedValue, wantRunning, running, enabled, label, secretLabel, null, currentValue, listenerAddresses, ports, true, false, owner);
		this.remoteName = remoteName;
	}

	/**
	 * Instantiates a new instance of this class using the specified
	 * {@link FtpProxy} instance as a source of data.
	 */
	public FtpItem(int itemKey, int reservedValue, boolean wantRunning, FtpProxy proxy, StateKeeperInterface owner) {
		// remoteName is taken from proxy.direction; readiness, enabled flag, local port, endpoints
		// and ports also come from the proxy.
		this(itemKey, reservedValue, wantRunning, proxy.isReady(), proxy.enabled, proxy.getName(), proxy.getDescription(), proxy.localPort, proxy.getEndpoints(), proxy.getPorts(), proxy.direction, owner);
	}
}
