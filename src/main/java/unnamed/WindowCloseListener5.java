/*
 * Sends the dialog window's closing event to the callback's close, as ControllerActionListener
 * does.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener5 extends WindowAdapter {
	private ServicePropertiesDialog dialog;

	WindowCloseListener5(ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void windowClosing(final WindowEvent e) {
        this.dialog.callback.close();
	}
}
