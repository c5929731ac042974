package unnamed;

/**
 * Model for editing a hosts entry. Creates the editor view and notifies when
 * editing ends.
 */
public final class SessionController implements EditorListener {

	/** Used for creating UI classes */
	ClientUiFactory manager;

	/** Reference to the profile */
	ServerTabPresenter profile;

	/** Reference to the configuration */
	ServicePropertyController config;

	/** The component whose entry is edited */
	HostsEntryComponent settings;

	/** The editor view */
	HostsEntryView connection = null;

	/**
	 * Creates a new model
	 * 
	 * @param _settings Component whose settings shall be edited
	 * @param _profile Reference to the profile that shall be used to get new
	 *        components
	 * @param config Reference to the configuration repository
	 */
	public SessionController(HostsEntryComponent _settings,
			ServerTabPresenter _profile, ServicePropertyController config) {
		this.profile = _profile;
		this.config = config;
		// The view factory comes from the profile, so the profile and its factory must already be
		// set.
		this.manager = this.profile.roleDialogFactory;
		this.settings = _settings;
		// The view must exist before setEntry below; this controller passes itself in as the
		// listener.
		this.connection = this.manager.createHostsEntryView(this);
		this.connection.setDescription(this.settings.entry);
		this.connection
				.open(Messages.getString("hostsentryproperty.properties"));
	}

	/**
	 * Notification that the model editing is done
	 * 
	 */
	public final void runOnEventThread() {
		// The done notification is posted to the event thread, not run here.
		Runnable r = new EditorDoneTask(this);
		MainWindowController.runOnEventThread(r);
	}

	/**
	 * Notification that the model editing is canceled
	 * 
	 */
	public final void reload() {
		// Cancel is handled exactly like done: both post an EditorDoneTask.
		runOnEventThread();
	}
}
