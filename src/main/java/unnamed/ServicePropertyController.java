package unnamed;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Presenter of the service properties window: auto start, hide, a custom icon and the list of the
 * service's components. Each component opens its own properties dialog, kept by component key
 * until that dialog reports removePanel.
 */
public final class ServicePropertyController implements ServicePropertyListener {
	private ServicePropertyView view;
	private FdshService service;
	private ServerTabPresenter context;
	private int item;
	/** Open component dialogs by component key. */
	private Hashtable panels = new Hashtable();
	/** Set once the user picked a new icon or the default one; iconFile null means default. */
	private boolean iconChanged = false;
	private String iconFile;

	public ServicePropertyController(FdshService service, MainWindowController mainWindow, ServerTabPresenter context,
			int item) {
		this.service = service;
		this.context = context;
		this.item = item;
		view = context.roleDialogFactory.createServicePropertyView(mainWindow, this);
		view.setServiceName(service.getLabel());
		view.setAutoStart(service.isAutoFor(context.serverInfo));
		view.setShown(service.isVisibleFor(context.serverInfo));
		iconFile = context.serverInfo.getChangedIcon(service.getName());
		showIcon();
		view.setBrowseEnabled(true);
		view.setResetEnabled(iconFile != null);
		view.setCancelButtonEnabled(true);
		view.setHelpEnabled(true);
		view.setAutoStartEnabled(true);
		view.setHideEnabled(true);
		BaseEntry[] items = service.startItems != null ? service.startItems : new BaseEntry[0];
		String[][] data = new String[items.length][];
		for (int i = 0; i < items.length; i++) {
			data[i] = new String[] { items[i].getKey(), items[i].getLabel() };
		}
		view.setProperties(data);
		view.showWithTitle(Messages.getString("serviceproperty.properties"));
	}

	/**
	 * Shows the custom icon when there is one, else the server's icon, else the default.
	 */
	private void showIcon() {
		Image icon = null;
		if (iconFile != null) {
			icon = ServerTabPresenter.loadIcon(iconFile);
		}
		if (icon == null && service.iconName != null) {
			icon = context.loadServiceIcon(item, service.iconName);
		}
		if (icon == null) {
			icon = ServerTabPresenter.DEFAULT_ICON;
		}
		if (icon != null) {
			view.setIcon(icon);
		}
	}

	@Override
	public final void setOptions(boolean autoStart, boolean shown) {
		ServerInformation info = context.serverInfo;
		info.setChangedAuto(service.getName(), new Boolean(autoStart));
		info.setChangedVisible(service.getName(), new Boolean(shown));
		if (iconChanged) {
			info.setChangedIcon(service.getName(), iconFile);
			context.setCount(item);
		}
		context.menuView.setItemEnabled(item, shown);
		close();
	}

	@Override
	public final void close() {
		if (view == null) {
			return;
		}
		dispose();
		context.onMenuClosed(item);
	}

	@Override
	public final void changeIcon() {
		view.showFileChooser(Messages.getString("serviceproperty.choose.icon"), iconFile,
				Messages.getString("serviceproperty.icon.files"), new String[] { ".gif", ".jpg", ".jpeg", ".png" });
	}

	@Override
	public final void resetIcon() {
		iconChanged = true;
		iconFile = null;
		showIcon();
		view.setResetEnabled(false);
	}

	@Override
	public final void loadCustomIcon(String path, boolean ok) {
		if (!ok || path == null) {
			return;
		}
		Image icon = ServerTabPresenter.loadIcon(path);
		if (icon == null) {
			return;
		}
		iconChanged = true;
		iconFile = path;
		view.setIcon(icon);
		view.setResetEnabled(true);
	}

	@Override
	public final void select(String key) {
		selectComponent(key);
	}

	@Override
	public final synchronized void selectComponent(String key) {
		if (key == null || panels.get(key) != null || service.startItems == null) {
			return;
		}
		BaseEntry entry = null;
		for (int i = 0; i < service.startItems.length; i++) {
			if (key.equals(service.startItems[i].getKey())) {
				entry = service.startItems[i];
				break;
			}
		}
		Object panel = null;
		if (entry instanceof LocalForwarding) {
			panel = new IpPropertiesController((LocalForwarding) entry, context, this);
		} else if (entry instanceof RemoteForwarding) {
			panel = new RipPropertiesController((RemoteForwarding) entry, context, this);
		} else if (entry instanceof FtpProxy) {
			panel = new FtpController((FtpProxy) entry, context, this);
		} else if (entry instanceof RdpAccess) {
			panel = new RdpSessionStarter((RdpAccess) entry, context, this);
		} else if (entry instanceof WebAccessService) {
			panel = new RecordEditSession((WebAccessService) entry, context, this);
		} else if (entry instanceof HostsEntryComponent) {
			panel = new SessionController((HostsEntryComponent) entry, context, this);
		} else if (entry instanceof ClientCommand) {
			panel = new PropertyEditorPresenter((ClientCommand) entry, context, this);
		} else if (entry instanceof AdminModel) {
			panel = new AdminPropertyPanel((AdminModel) entry, context, this);
		} else if (entry instanceof IcmpRule) {
			panel = new IcmpPropertiesController((IcmpRule) entry, context, this);
		} else if (entry instanceof ServerCommand) {
			panel = new ServerCommandController((ServerCommand) entry, context, this);
		}
		if (panel != null) {
			panels.put(key, panel);
		}
	}

	/**
	 * Called by a component dialog once it has closed.
	 */
	public final synchronized void removePanel(String key) {
		if (key != null) {
			panels.remove(key);
		}
	}

	/**
	 * Closes the component dialogs and the window.
	 */
	public final void dispose() {
		Enumeration e;
		synchronized (this) {
			e = ((Hashtable) panels.clone()).elements();
		}
		while (e.hasMoreElements()) {
			closePanel(e.nextElement());
		}
		if (view != null) {
			view.close();
			view = null;
		}
	}

	private static void closePanel(Object panel) {
		if (panel instanceof IpPropertiesController) {
			((IpPropertiesController) panel).execute();
		} else if (panel instanceof RipPropertiesController) {
			((RipPropertiesController) panel).execute();
		} else if (panel instanceof FtpController) {
			((FtpController) panel).close();
		} else if (panel instanceof RdpSessionStarter) {
			((RdpSessionStarter) panel).connect();
		} else if (panel instanceof RecordEditSession) {
			((RecordEditSession) panel).commit();
		} else if (panel instanceof SessionController) {
			((SessionController) panel).reload();
		} else if (panel instanceof PropertyEditorPresenter) {
			((PropertyEditorPresenter) panel).close();
		} else if (panel instanceof AdminPropertyPanel) {
			((AdminPropertyPanel) panel).dispose();
		} else if (panel instanceof IcmpPropertiesController) {
			((IcmpPropertiesController) panel).close();
		} else if (panel instanceof ServerCommandController) {
			((ServerCommandController) panel).close();
		}
	}
}
