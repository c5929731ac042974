/*
 * Splits a flat string array into an adapter's IP address, netmask and three optional string
 * groups. Elements from index 2 onward are sorted by marker words: before any marker they are
 * addresses, after "WINS" they are WINS servers, and after "DHCPOPTS" they are DHCP options.
 */
package unnamed;

import java.util.Vector;

/**
 * Encapsulates parsed adapter configuration.
 *
 */
public final class AdapterConfig {
	String ipAddress;
	String netmask;
	String addresses[];
	String winsServers[];
	String dhcpOptions[];

	private AdapterConfig(String ipAddress, String netmask, String addresses[],
			String winsServers[], String dhcpOptions[]) {
		this.ipAddress = ipAddress;
		this.netmask = netmask;
		this.addresses = addresses;
		this.winsServers = winsServers;
		this.dhcpOptions = dhcpOptions;
	}

	/**
	 * Parses array of string.
	 * Checks if <code>array[0] != 0.0.0.0 && array.length >= 2</code>
	 * @param config array to parse
	 * @return AdapterConfig instance if array contains valid config.
	 */
	public static AdapterConfig parse(String config[]) {
		int x;
		Vector vAddresses = new Vector();
		Vector vWinServers = new Vector();
		Vector vOptions = new Vector();
		boolean parseAddresses, parseWins;
		parseAddresses = true;
		parseWins = false;
		// Indexes 0 and 1 are both read unconditionally, so null or shorter input yields null.
		if (config == null || config.length < 2) {
			return null;
		}
		if (config[0] == null || config[0].equals("0.0.0.0")) {
			return null;
		}
		for (x = 2; x < config.length; x++) {
			if (config[x].equals("WINS")) {
				parseAddresses = false;
				parseWins = true;
			} else if (config[x].equals("DHCPOPTS")) {
				parseWins = false;
				parseAddresses = false;
			} else {
				if (parseAddresses) {
					vAddresses.add(config[x]);
				} else if (parseWins) {
					vWinServers.add(config[x]);
				} else {
					vOptions.add(config[x]);
				}
			}
		}
		// A group with no elements stays null rather than becoming a zero-length array.
		String addresses[] = null;
		String winsServers[] = null;
		String dhcpOptions[] = null;

		if (!(vAddresses.isEmpty())) {
			addresses = new String[vAddresses.size()];
			vAddresses.copyInto(addresses);
		}
		if (!(vWinServers.isEmpty())) {
			winsServers = new String[vWinServers.size()];
			vWinServers.copyInto(winsServers);
		}
		if (!(vOptions.isEmpty())) {
			dhcpOptions = new String[vOptions.size()];
			vOptions.copyInto(dhcpOptions);
		}
		return new AdapterConfig(config[0], config[1], addresses, winsServers, dhcpOptions);
	}
}
