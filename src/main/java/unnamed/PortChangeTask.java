package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class verifies port numbers entered by the user for
 * the local forwardings shown in the access panel.
 * This task runs on the event thread.
 *
 */

final class PortChangeTask implements Runnable {
	// The owning access panel controller.
	private AccessPanelController owner;
	private int itemKey;
	private String portText;

	PortChangeTask(AccessPanelController owner, int itemKey, String portText) {
		this.owner = owner;
		this.itemKey = itemKey;
		this.portText = portText;
	}

	@Override
	public final void run() {
		// Only IpRule items carry editable ports.
		IpRule item = (IpRule) owner.itemsById.get(new Integer(itemKey));
		if (item == null) {
			return;
		}
		int port;
		String portText = this.portText.trim();
		// Any non-blank text starts as invalid; blank text leaves the port unchanged and shows no
		// warning.
		boolean invalid = (!portText.equals("") ? true : false);
		port = item.currentValue;
		Vector duplicates = new Vector();
		// Five digits are enough for 65535. Ports 0 to 65535 are accepted, so "-1" and "70000"
		// stay invalid.
		if (portText.length() < 6 && portText.length() > 0) {
			try {
				port = Integer.parseInt(portText);
				if (port >= 0 && port < 65536) {
					invalid = false;
				}
			} catch (Exception x) {
			}
		}
		if (invalid == true) {
			// label2 holds the last rejected text, so the same value warns only once; the panel is
			// reset to the current port.
			if (item.label2 == null || !item.label2.equals(portText)) {
				owner.panel.setRuleValue(itemKey, Integer.toString(item.currentValue), (item.originalValue != item.currentValue));
				item.label2 = portText;
				Platform.showWarning(Platform.localize(Messages.getString("accesspanel.badport.title")), Messages.format("accesspanel.badport.text", portText), null, false);
			}
			return;
		}
		item.label2 = null;
		if (item.currentValue != port) {
			String serverName = item.stateKeeper.getServerName(item.maxLength);
			item.currentValue = port;
			// Other items on the same server with the same label are collected; they get the new
			// port shown and cause one warning.
			for (Enumeration values = owner.itemsById.elements(); values.hasMoreElements();) {
				SessionSettings current = (SessionSettings) values.nextElement();
				if (serverName.equals(current.stateKeeper.getServerName(current.maxLength))) {
					if (item.label.equals(current.label) && itemKey != current.minLength) {
						duplicates.add(current);
					}
				}
			}
			if (!duplicates.isEmpty()) {
				Platform.showWarning(Platform.localize(Messages.getString("accesspanel.port.warning.title")), "There is more than one " + Messages.format("accesspanel.port.warning.text", item.label), true);
			}
			ServerInformation info = item.stateKeeper.getServerInformation(item.maxLength);
			// null is recorded when the port is back at its original value.
			info.setChangedPort(item.label, (item.currentValue != item.originalValue ? new Integer(item.currentValue) : null));
		}
		for (Enumeration values = duplicates.elements(); values.hasMoreElements();) {
			SessionSettings current = (SessionSettings) values.nextElement();
			owner.panel.setRuleValue(current.minLength, Integer.toString(port), true);
		}
	}
}
