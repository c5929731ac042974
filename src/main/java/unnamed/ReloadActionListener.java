package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that asks its window to reload; the event itself is not read.
 */
final class ReloadActionListener implements ActionListener {

	private OpenConnectionWindow window;
	
	ReloadActionListener(OpenConnectionWindow w) {
		window = w;		
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		window.reload();
	}
}
