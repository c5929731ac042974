/*
 * Base for the client's UI factory that also manages its Windows tray presence. The constructor
 * registers the object with Platform as dialog and service provider and preloads a default icon
 * and an icon set. Then, on Windows and only when agc.notray is unset or empty, it either reports
 * another running instance to the state keeper or sets up the tray window. getTrayIcon builds one
 * TrayController lazily and caches it until dispose removes it, and isReady reports false from
 * dispose onward. Subclasses supply the view-creating factory methods.
 */
package unnamed;

import com.jeans.trayicon.WindowsTrayIcon;

import java.awt.Image;

import se.selrelix.agc.StateKeeperInterface;
import se.selrelix.client.MainWinControlInterface;

public abstract class BaseTrayIcon implements DialogProvider, AppServices, ClientUiFactory {
	private String trayTitle;
	private boolean disposed;
	protected Image icon;
	protected Image[] icons;
	private StateKeeperInterface stateKeeper;
	private TrayController trayIcon;
	protected boolean visible;

	public BaseTrayIcon(StateKeeperInterface stateKeeper, String iconPath, String[] iconPaths, String title) {
		super();
		this.disposed = false;
		this.visible = false;
		this.stateKeeper = stateKeeper;
		Platform.setDialogs((DialogProvider) this);
		Platform.setServices((AppServices) this);
		this.icon = this.loadImage2(iconPath);
		this.icons = this.loadImages2(iconPaths);
		this.trayTitle = title;
		if (Platform.isWindows() && "".equals(System.getProperty("agc.notray", ""))) {
			try {
				if (WindowsTrayIcon.isRunning("AGClient")) {
					// Another instance already owns the tray window name, so this one only flags
					// it and creates no tray window.
					this.stateKeeper.setOtherInstanceRunning(true);
				} else {
					WindowsTrayIcon.a("AGClient");
					new TrayIconTag(this, (byte) 0);
				}
			} catch (Throwable e) {
				// Throwable also catches Errors, so a tray setup failure of any kind is printed
				// and construction still completes.
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * A load failure returns null, so icon and entries of icons can be null.
	 */
	private Image loadImage2(String path) {
		try {
			return ImageLoader.load(this, path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * paths must be non-null; a failing path leaves a null slot rather than stopping the remaining
	 * loads.
	 */
	private Image[] loadImages2(String[] paths) {
		Image[] images = new Image[paths.length];

		for (int i = 0; i < paths.length; ++i) {
			images[i] = this.loadImage2(paths[i]);
		}

		return images;
	}

	/**
	 * Returns null whenever agc.notray is non-empty, and off Windows on every call because nothing
	 * is created there. The first Windows call builds the controller with the default image and
	 * binds it to mwci; later calls return the cached one and ignore their argument.
	 */
	@Override
	public final TrayController getTrayIcon(MainWinControlInterface mwci) {
		if (!"".equals(System.getProperty("agc.notray", ""))) {
			return null;
		} else if (this.trayIcon != null) {
			return this.trayIcon;
		} else {
			if (Platform.isWindows()) {
				this.trayIcon = new TrayIconController(Platform.getDefaultImage());
				this.trayIcon.setMainWindow(mwci);
			}

			return this.trayIcon;
		}
	}

	@Override
	public void setTitle(String title) {
	}

	/**
	 * Sends message 1 to the tray window by name, under the same Windows and agc.notray conditions
	 * as the constructor.
	 */
	@Override
	public final void refresh() {
		if (Platform.isWindows() && "".equals(System.getProperty("agc.notray", ""))) {
			WindowsTrayIcon.sendWindowsMessage("AGClient", 1);
		}

	}

	/**
	 * The disposed flag is set first, so isReady turns false even if removing the icon throws;
	 * such errors are swallowed, and only a successful removal drops the cached controller so a
	 * later getTrayIcon can build a new one.
	 */
	@Override
	public void dispose() {
		this.disposed = true;

		try {
			if (this.trayIcon != null) {
				this.trayIcon.removeIcon();
				this.trayIcon = null;
			}
		} catch (Throwable e) {
		}

	}

	@Override
	public final boolean isReady() {
		return !this.disposed;
	}

	@Override
	public final String getLabel() {
		return this.trayTitle;
	}

	/**
	 * A null path returns the preloaded default icon; loadImages likewise returns the preloaded
	 * array itself when given null.
	 */
	@Override
	public final Image loadImage(String path) {
		return path == null ? this.icon : this.loadImage2(path);
	}

	@Override
	public final Image[] loadImages(String[] paths) {
		return paths == null ? this.icons : this.loadImages2(paths);
	}
}
