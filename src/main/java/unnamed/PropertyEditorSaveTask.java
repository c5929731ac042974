/*
 * Closes the editor without storing anything: removes its panel from the connection store and
 * disposes the presenter, or does nothing once already disposed.
 */
package unnamed;

final class PropertyEditorSaveTask implements Runnable {
	private PropertyEditorPresenter presenter;

	PropertyEditorSaveTask(PropertyEditorPresenter owner) {
		super();
		presenter = owner;
	}

	@Override
	public final void run() {
		if (presenter.clientState == null) {
			return;
		}

		presenter.connectionStore.removePanel(presenter.clientState.getKey());
		presenter.dispose();
	}
}
