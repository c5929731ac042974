package unnamed;

public final class PropertyEditorPresenter implements PropertyEditorListener {
	private ClientUiFactory host;
	ServicePropertyController connectionStore;
	ServerTabPresenter serverContext;
	ClientCommand clientState;
	private PropertyEditorView view;
	boolean hasDefaultPath;

	public PropertyEditorPresenter(ClientCommand clientState, ServerTabPresenter serverContext,
			ServicePropertyController connectionStore) {
		super();
		this.connectionStore = connectionStore;
		this.serverContext = serverContext;
		ServerTabPresenter context;
		this.host = (context = this.serverContext).roleDialogFactory;
		this.clientState = clientState;
		this.view = this.host.createPropertyEditorView(this);
		this.clientState.getKey();
		this.view.setHeader(this.clientState.getDisplayName());
		ServerTabPresenter tab;
		String localCmd = (tab = this.serverContext).serverInfo.getChangedCommand(this.clientState.getKey());
		if (localCmd != null) {
			this.hasDefaultPath = true;
		} else {
			ClientCommand command;
			localCmd = (command = this.clientState).localCommand;
		}

		this.view.setCommand(localCmd);
		this.view.setEditable(true);
		this.view.setBrowseEnabled(true);
		this.view.setResetEnabled(true);
		this.view.setOkEnabled(this.hasDefaultPath);
		this.view.setRemoveEnabled(this.hasDefaultPath);
		this.view.setTitle(Messages.getString("ccmdproperty.properties"));
	}

	public final void dispose() {
		if (this.view != null) {
			this.view.close();
			this.host = null;
			this.clientState = null;
		}
	}

	@Override
	public final void save() {
		MainWindowController.runOnEventThread(new PropertyEditorSaveTask(this));
	}

	@Override
	public final void apply(String newCmd) {
		MainWindowController.runOnEventThread(new PropertyEditorApplyTask(this, newCmd));
	}

	@Override
	public final void submit() {
		this.save();
	}

	@Override
	public final void chooseFile() {
		this.view.setResetEnabled(false);
		if (Platform.isWindows()) {
			this.view.showFileChooser(1, Messages.getString("ccmdproperty.choose.file"), "",
					Messages.getString("ccmdproperty.exe.file"), new String[] { ".exe", ".com", ".bat" });
		} else {
			this.view.showFileChooser(1, Messages.getString("ccmdproperty.choose.file"), "", null, null);
		}
	}

	@Override
	public final void reset() {
		ClientCommand command;
		this.view.setCommand((command = this.clientState).localCommand);
		this.view.setRemoveEnabled(false);
		this.view.setOkEnabled(false);
		this.hasDefaultPath = false;
	}

	@Override
	public final void update(String newCmd, boolean valid) {
		this.view.setResetEnabled(true);
		if (valid) {
			this.view.setCommand(newCmd);
			this.view.setRemoveEnabled(true);
			this.view.setOkEnabled(true);
			this.hasDefaultPath = true;
		}
	}

	@Override
	public final void markEdited() {
		this.view.setRemoveEnabled(true);
		this.view.setOkEnabled(true);
		this.hasDefaultPath = true;
	}
}
