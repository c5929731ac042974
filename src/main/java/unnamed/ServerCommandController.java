package unnamed;

/**
 * Presenter of the server command component properties, opened from the service properties
 * window.
 */
public final class ServerCommandController implements Session2 {
	ServerCommand command;
	SessionListener view = null;
	ServicePropertyController callback;
	ClientUiFactory factory;
	ServerTabPresenter context;

	public ServerCommandController(ServerCommand serverCommand, ServerTabPresenter mwp, ServicePropertyController spi) {
		context = mwp;
		callback = spi;
		factory = context.roleDialogFactory;
		command = serverCommand;
		view = factory.createTableView(this);
		view.setDescription(command.getDescription());
		view.showWithTitle(Messages.getString("scmdproperty.properties"));
	}

	@Override
	public final void shutdown() {
		MainWindowController.runOnEventThread(new Runnable() {
			public void run() {
				if (command == null) {
					return;
				}
				callback.removePanel(command.getKey());
				view.close();
				factory = null;
				context = null;
				command = null;
			}
		});
	}

	@Override
	public final void close() {
		shutdown();
	}
}
