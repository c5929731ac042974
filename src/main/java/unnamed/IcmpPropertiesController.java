package unnamed;

/**
 * Presenter of the ICMP component properties, opened from the service properties window.
 */
public final class IcmpPropertiesController implements IcmpEntryController {
	IcmpRule rule;
	IcmpEntryView view = null;
	ServicePropertyController callback;
	ClientUiFactory factory;
	ServerTabPresenter context;

	public IcmpPropertiesController(IcmpRule icmpRule, ServerTabPresenter mwp, ServicePropertyController spi) {
		context = mwp;
		callback = spi;
		factory = context.roleDialogFactory;
		rule = icmpRule;
		view = factory.createIcmpEntryView(this);
		view.setDescription(rule.getDescription());
		view.setManagedBy(context.serverInfo.host);
		view.setDirection(rule.direction);
		String[] hosts = new String[rule.hosts.length];
		for (int i = 0; i < rule.hosts.length; i++) {
			hosts[i] = rule.hosts[i].toString();
		}
		String[] types = new String[rule.types.length];
		for (int i = 0; i < rule.types.length; i++) {
			types[i] = rule.types[i].toString();
		}
		view.setHosts(hosts);
		view.setTypes(types);
		view.open(Messages.getString("icmpproperty.properties"));
	}

	@Override
	public final void confirm() {
		MainWindowController.runOnEventThread(new Runnable() {
			public void run() {
				if (rule == null) {
					return;
				}
				callback.removePanel(rule.getKey());
				view.close();
				factory = null;
				context = null;
				rule = null;
			}
		});
	}

	@Override
	public final void close() {
		confirm();
	}
}
