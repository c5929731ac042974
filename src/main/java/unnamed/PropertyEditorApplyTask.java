/*
 * Event-thread task behind apply: stores the edited command as the server's changed command when
 * the presenter flags an override, otherwise passes null, then removes the panel and disposes the
 * presenter.
 */
package unnamed;

final class PropertyEditorApplyTask implements Runnable {
	private String value;
	private PropertyEditorPresenter presenter;

	PropertyEditorApplyTask(PropertyEditorPresenter owner, String s) {
		super();
		presenter = owner;
		value = s;
	}

	@Override
	public final void run() {
		// dispose nulls clientState, so a task queued after the dialog closed does nothing.
		if (presenter.clientState == null) {
			return;
		}

		if (presenter.hasDefaultPath) {
			presenter.serverContext.serverInfo.setChangedCommand(presenter.clientState.getKey(), value);
		} else {
			presenter.serverContext.serverInfo.setChangedCommand(presenter.clientState.getKey(), null);
		}

		presenter.connectionStore.removePanel(presenter.clientState.getKey());
		presenter.dispose();
	}
}
