package unnamed;

/**
 * Runnable that tells the Application Context to update its summary
 * once services have been closed.
 */
final class CloseTask implements Runnable
{
	/**
	 * Holds the owner so that run can report closed services on whichever thread executes this
	 * task.
	 */
	private AppContext	appContext;
	
	/**
	 * Constructor.
	 * @param owner The instance of the Application Context (owning object)
	 */
	CloseTask(AppContext owner) { appContext = owner; }

	/**
	 * This is the runnable entry point.
	 */
	@Override
	public final void run() { appContext.updateSummaryAfterServicesClosed(); }
}
