package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Properties button: the window hands its server and user name to the controller; the event
 * itself is not read.
 */
final class ReloadActionListener implements ActionListener {

	private OpenConnectionWindow window;
	
	ReloadActionListener(OpenConnectionWindow w) {
		window = w;		
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		window.sendServerAndUsername();
	}
}
