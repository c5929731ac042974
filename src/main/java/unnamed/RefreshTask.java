package unnamed;

/**
 * Defers ServerTab.rebuildView for one tab until run.
 */
final class RefreshTask implements Runnable
{
	private ServerTab browser;

	RefreshTask(ServerTab x)
	{
		super();
		browser = x;
	}

	public final void run()
	{
		ServerTab.rebuildView(browser);
	}
}
