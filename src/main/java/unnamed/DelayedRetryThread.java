package unnamed;

/**
 * Class extending Thread used to implement a delayed retry request
 * to the Application Context.
 */
final class DelayedRetryThread extends Thread
{
	/**
	 * Constructor.
	 * @param owner The instance of the Application Context (owning object)
	 * @param name the name of the thread
	 * @param retry The retry value passed on to the Application Context
	 */
	DelayedRetryThread(AppContext owner, String name, int retry)
	{
		super(name);
		appContext = owner;
		initialRequest = retry;
		// Both fields start out with the same value. After sleeping 3000 ms, run passes
		// currentRequest to retryServices. Any exception from the sleep, including an interrupt,
		// is ignored, so an interrupt only shortens the wait and the retry still happens.
		currentRequest = initialRequest;
	}

	/**
	 * The main method, run in the background. After a hardcoded 3 seconds, signal
	 * the Application Context that we have waited long enough, and then exit.
	 */
	@Override
	public final void run()
	{
		// Wait 3 seconds
		try { Thread.sleep(3000); } catch(Exception e) {}
		// Ask the Application Context to retry
		appContext.retryServices(currentRequest);
	}

	/** The instance of the Application Context (owning object) */
	private AppContext	appContext;
	/** The retry value for this request */
	private int			initialRequest;
	/** The stored retry request */
	private int			currentRequest;

}
