/*
 * When run, creates the main window through the app's UI factory, with serviceSource as its
 * control interface, and stores it in the controller's mainWindow field.
 */
package unnamed;

final class ServiceAssigner implements Runnable {
	private MainWindowController serviceSource;
	private ServerInformation serverInfo;
	private MainWindowController controller;

	ServiceAssigner(MainWindowController k, MainWindowController k1, ServerInformation v) {
		super();
		controller = k;
		serviceSource = k1;
		serverInfo = v;
	}

	@Override
	public final void run() {
		controller.mainWindow = controller.app.createMainWindow(serviceSource);
	}
}
