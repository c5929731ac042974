/*
 * Runnable that passes one status text to MainWindowController.postStatus for the given controller
 * when run.
 */
package unnamed;

final class StatusMessagePoster implements Runnable {
	private String message;
	private MainWindowController controller;

	StatusMessagePoster(MainWindowController k, String s) {
		super();
		controller = k;
		message = s;
	}

	@Override
	public final void run() {
		MainWindowController.postStatus(controller, message);
	}
}
