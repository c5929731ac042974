package unnamed;

/**
 * Writes a debug message to the debug console.
 */
final class WriteTask implements Runnable {
	private MainWindowController controller;
	private String message;

	WriteTask(MainWindowController controller, String message) {
		this.controller = controller;
		this.message = message;
	}

	@Override
	public final void run() {
		// The console may have been closed since the message was queued.
		if (controller.debugSink != null) {
			controller.debugSink.terminal.write(message);
		}
	}
}
