/*
 * On any action, passes the open-connection usage key to the window's control interface as its
 * tool tip, without reading the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenConnectionListener implements ActionListener {

	private OpenConnectionWindow window;
	
	OpenConnectionListener(OpenConnectionWindow w) {
		window = w;		
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		window.controlInterface.setTooltip("client.usage.open_connection");
	}
}
