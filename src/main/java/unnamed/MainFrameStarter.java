/*
 * Opens the debug window. It reuses the frame from FrameUtils when Platform's main frame is valid,
 * or else creates a new one, and fills it with a TerminalSession whose scrollable panel takes the
 * centre and whose listener is the settings controller. It shows the window, then redirects the
 * controller's streams and switches the state keeper to debug mode. MainWindowCloseListener undoes
 * the redirection when the window closes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Arrays;

final class MainFrameStarter implements Runnable {
	private MainWindowController settings;
	final MainWindowController controller;

	MainFrameStarter(MainWindowController controller, MainWindowController settings) {
		super();
		this.controller = controller;
		this.settings = settings;
	}

	@Override
	public final void run() {
		Frame frame = null;
		if (FrameUtils.isValidFrame(Platform.getMainFrame())) {
			frame = FrameUtils.getFrame();
		}

		if (frame == null) {
			frame = new Frame();
		}

		frame.setIconImages(Arrays.asList(Platform.getDefaultImages()));
		// addNotify makes the frame displayable before the terminal session is built on it.
		frame.addNotify();
		frame.validate();

		controller.debugSink = new TerminalSession(frame, controller.stateKeeper, true);
		controller.debugSink.setListener(this.settings, null);

		FrameUtils.getContentPane(frame).setLayout(new BorderLayout());

		FrameUtils.getContentPane(frame).add(controller.debugSink.terminal.getPanelWithScrollbar(),
				"Center");
		controller.debugSink.menuHandler.setTitleName(Messages.getString("main.debug.wintitle"));

		frame.pack();
		frame.setVisible(true);

		frame.addWindowListener(new MainWindowCloseListener(this, frame));

		// If redirecting or switching to debug mode fails, the window stays open and an error
		// dialog is shown.
		try {
			controller.redirectStreams();
			controller.stateKeeper.setDebugMode(true);
		} catch (Throwable e) {
			e.printStackTrace();
			Platform.showDialog(Platform.localize(Messages.getString("main.model.error.title")),
					Messages.getString("main.model.error2"), Messages.getString("main.model.error3"), false);
		}
	}
}
