/*
 * Presenter of the dialog that edits the local command of one client command. The constructor
 * shows the server's changed command if one exists, else the command's localCommand, and
 * hasDefaultPath records whether such an override is in effect. reset, markEdited and a valid
 * update flip that flag together with the view's highlight and default button. close and apply
 * hand their work to PropertyEditorSaveTask and PropertyEditorApplyTask on the event thread, and
 * those tasks read the package fields.
 */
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
		this.host = this.serverContext.roleDialogFactory;
		this.clientState = clientState;
		this.view = this.host.createCommandPropertyView(this);
		this.clientState.getKey();
		this.view.setDescription(this.clientState.getLabel());
		String localCmd = this.serverContext.serverInfo.getChangedCommand(this.clientState.getKey());
		if (localCmd != null) {
			this.hasDefaultPath = true;
		} else {
			localCmd = this.clientState.localCommand;
		}

		this.view.setCommand(localCmd);
		this.view.setOkButtonEnabled(true);
		this.view.setBrowseEnabled(true);
		this.view.setCancelButtonEnabled(true);
		this.view.setCommandHighlighted(this.hasDefaultPath);
		this.view.setDefaultEnabled(this.hasDefaultPath);
		this.view.buildLayout(Messages.getString("ccmdproperty.properties"));
	}

	/**
	 * Nulling clientState is what makes pending save or apply tasks return early; view stays set,
	 * so a second call calls closeDialog again.
	 */
	public final void dispose() {
		if (this.view != null) {
			this.view.closeDialog();
			this.host = null;
			this.clientState = null;
		}
	}

	@Override
	public final void close() {
		MainWindowController.runOnEventThread(new PropertyEditorSaveTask(this));
	}

	@Override
	public final void apply(String newCmd) {
		MainWindowController.runOnEventThread(new PropertyEditorApplyTask(this, newCmd));
	}

	@Override
	public final void submit() {
		this.close();
	}

	/**
	 * Cancel stays disabled while the chooser is open, and update re-enables it whatever the
	 * result; on Windows the chooser is filtered to .exe, .com and .bat.
	 */
	@Override
	public final void chooseFile() {
		this.view.setCancelButtonEnabled(false);
		if (Platform.isWindows()) {
			this.view.showFileChooser(1, Messages.getString("ccmdproperty.choose.file"), "",
					Messages.getString("ccmdproperty.exe.file"), new String[] { ".exe", ".com", ".bat" });
		} else {
			this.view.showFileChooser(1, Messages.getString("ccmdproperty.choose.file"), "", null, null);
		}
	}

	@Override
	public final void reset() {
		this.view.setCommand(this.clientState.localCommand);
		this.view.setDefaultEnabled(false);
		this.view.setCommandHighlighted(false);
		this.hasDefaultPath = false;
	}

	/**
	 * An invalid result only re-enables Cancel and leaves the command and the override flag as
	 * they were.
	 */
	@Override
	public final void update(String newCmd, boolean valid) {
		this.view.setCancelButtonEnabled(true);
		if (valid) {
			this.view.setCommand(newCmd);
			this.view.setDefaultEnabled(true);
			this.view.setCommandHighlighted(true);
			this.hasDefaultPath = true;
		}
	}

	@Override
	public final void markEdited() {
		this.view.setDefaultEnabled(true);
		this.view.setCommandHighlighted(true);
		this.hasDefaultPath = true;
	}
}
