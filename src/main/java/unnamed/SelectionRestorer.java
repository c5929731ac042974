/*
 * When run, reapplies the display mode for controller.selectedServerId unless it holds -1.
 */
package unnamed;

final class SelectionRestorer implements Runnable {
	private MainWindowController controller;

	SelectionRestorer(MainWindowController k) {
		super();
		controller = k;
	}

	@Override
	public final void run() {
		if (controller.selectedServerId != -1) {
			controller.setDisplayMode(controller.selectedServerId);
		}
	}
}
