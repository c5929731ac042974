package unnamed;

import se.selrelix.client.ui.MacMenu;

/**
 * A task that refreshes the dialog of a mac menu.
 * 
 */
public final class MenuRefreshTask implements Runnable {

	/**
	 * The managed menu.
	 */
	private MacMenu menu;

	/**
	 * Creates a new MenuRefreshTask.
	 * 
	 * @param m
	 *            the managed menu
	 */
	public MenuRefreshTask(final MacMenu m) {
		super();

		this.menu = m;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// The dialog is read from the menu when the task runs, not when the task is created.
		this.menu.dialog.storeBounds();
	}

}
