package unnamed;

final class PropertyEditorSaveTask implements Runnable {
	private PropertyEditorPresenter presenter;

	PropertyEditorSaveTask(PropertyEditorPresenter owner) {
		super();
		presenter = owner;
	}

	@Override
	public final void run() {
		PropertyEditorPresenter current;
		if ((current = presenter).clientState == null) {
			return;
		}

		PropertyEditorPresenter target;
		PropertyEditorPresenter source;
		(target = presenter).connectionStore.removePanel((source = presenter).clientState.getKey());
		presenter.dispose();
	}
}
