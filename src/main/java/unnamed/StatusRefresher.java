/*
 * Event-thread step after RoleLoader: closes the login dialog when hideAfterConnect is set and a
 * dialog exists.
 */
package unnamed;

final class StatusRefresher implements Runnable {
	private RoleLoader task;

	StatusRefresher(RoleLoader loader) {
		super();
		task = loader;
	}

	@Override
	public final void run() {
		if (task.controller.hideAfterConnect && task.controller.loginDialog != null) {
			task.controller.loginDialog.closeWindow();
		}
	}
}
