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
		PropertyEditorPresenter current;
		if ((current = presenter).clientState == null) {
			return;
		}

		if (presenter.hasDefaultPath) {
			PropertyEditorPresenter holder;
			ServerTabPresenter context;
			PropertyEditorPresenter source;
			(context = (holder = presenter).serverContext).serverInfo
					.setChangedCommand((source = presenter).clientState.getKey(), value);
		} else {
			PropertyEditorPresenter holder;
			ServerTabPresenter context;
			PropertyEditorPresenter source;
			(context = (holder = presenter).serverContext).serverInfo
					.setChangedCommand((source = presenter).clientState.getKey(), (String) null);
		}

		PropertyEditorPresenter target;
		PropertyEditorPresenter source;
		(target = presenter).connectionStore.removePanel((source = presenter).clientState.getKey());
		presenter.dispose();
	}
}
