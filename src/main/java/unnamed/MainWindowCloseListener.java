/*
 * On window closing, restores the controller's output streams redirected by MainFrameStarter and
 * then disposes the debug frame.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener extends WindowAdapter {
	private Frame frame;
	private MainFrameStarter starter;

	MainWindowCloseListener(MainFrameStarter r, Frame frame) {
		super();
		starter = r;
		this.frame = frame;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		starter.controller.restoreStreams((Object) null);
		frame.dispose();
	}
}
