/*
 * Passes the window-closing event of an OpenConnectionWindow to that window controller's
 * onWindowClosing, without reading the event itself.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowClosingAdapter extends WindowAdapter {
	private OpenConnectionWindow mainWindow;

	WindowClosingAdapter(OpenConnectionWindow window) {
		mainWindow = window;
	}

	@Override
	public final void windowClosing(WindowEvent we) {
		mainWindow.controller.onWindowClosing();
	}
}
