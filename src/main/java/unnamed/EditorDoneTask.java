package unnamed;

/**
 * Closes the hosts entry dialog on the event thread and frees its component key.
 */
final class EditorDoneTask implements Runnable {
	private SessionController owner;

	EditorDoneTask(SessionController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.settings == null) {
			return;
		}
		owner.config.removePanel(owner.settings.getKey());
		if (owner.connection != null) {
			owner.connection.close();
			owner.manager = null;
			owner.profile = null;
			owner.settings = null;
		}
	}
}
