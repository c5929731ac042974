/*
 * Opens the server's help URL off the event thread and falls back to the main window's help
 * display when that fails. doInBackground runs an "agstart url" command for the gui_helpurl
 * property and answers TRUE or FALSE. done, which SwingWorker runs on the event thread, calls
 * showHelp with the stored message on FALSE.
 */
package unnamed;

import javax.swing.SwingWorker;

final class HelpUrlWorker extends SwingWorker {
	private String message;
	private MainWindowController controller;

	HelpUrlWorker(MainWindowController k, String s) {
		super();
		controller = k;
		message = s;
	}

	@Override
	protected final Object doInBackground() {
		ServerInformation info;
		if ((info = controller.getCurrentServer()).getProperty("gui_helpurl") != null) {
			try {
				ServerInformation info1;
				ClientCommand.runCommand("agstart url " + (info1 = controller.getCurrentServer())
						.getProperty("gui_helpurl"), Runtime.getRuntime());
			} catch (Throwable e) {
				Throwable error = e;
				e.printStackTrace();
				return Boolean.FALSE;
			}

			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	@Override
	protected final void done() {
		// The identity test holds because doInBackground returns only the Boolean.TRUE and
		// Boolean.FALSE constants; an exception from get is printed and no help is shown.
		try {
			// no help URL configured or it could not be opened: let the main window report it
			if (Boolean.FALSE == (Boolean) get()) {
				controller.mainWindow.showHelp(message);
			}
		} catch (Throwable e) {
			Throwable error = e;
			e.printStackTrace();
		}

		super.done();
	}
}
