package unnamed;

/**
 * Holds network configuration.
 *
 */
public final class SettingsHolder {

	NetworkChangeNotifier settings;

	/**
	 * Creates new settings holder instance.
	 */
	public SettingsHolder() {
		// A probe instance checks for a notifier; settings stays null when none is available.
		boolean available = (new NetworkChangeNotifier()).notifier != null;
		if (available) {
			settings = new NetworkChangeNotifier();
		}
	}
}
