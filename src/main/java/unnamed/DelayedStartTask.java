package unnamed;

import javax.swing.Timer;

/**
 * This class handles a delayed start for a module.
 *
 */
final class DelayedStartTask implements Runnable {
	// The main window.
	private MainWindowController host;
	private int connId;
	private String itemKey;

	DelayedStartTask(MainWindowController host, int connId, String itemKey) {
		this.host = host;
		this.connId = connId;
		this.itemKey = itemKey;
	}

	@Override
	public final void run() {
		ServerTabPresenter tab = host.getConnection(connId);
		if (tab != null) {
			Integer menuId = (Integer) tab.itemIndices.get(itemKey);
			if (menuId != null) {
				// A one-shot Swing timer runs ResumeMenuAction on the event thread after the
				// remaining delay.
				int delay = tab.getRemainingDelay(menuId);
				// We need a new timer to finish the job.
				Timer t = new Timer(delay, new ResumeMenuAction(tab, menuId));
				t.setRepeats(false);
				t.start();
			}
		}
		// onFailure is called whether or not a timer was started.
		host.onFailure(connId, itemKey);
	}
}
