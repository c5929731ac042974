/*
 * On any action, asks the OpenConnectionWindow's controller to refresh, without reading the event
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusActionListener implements ActionListener {

	private OpenConnectionWindow window;
	
	StatusActionListener(OpenConnectionWindow w) {
		window = w;		
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		window.controller.refresh();
	}
}
