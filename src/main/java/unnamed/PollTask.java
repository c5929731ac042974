/*
 * Watches the daemon's timestamp from the poll thread and reports a change. It reads a first
 * timestamp, then reads it again every pollInterval milliseconds while pollRunning stays true. A
 * differing value, or a throwable while running, clears pollRunning and calls onPfwError. On exit
 * it nulls pollThread so stopPollThread sees no poller.
 */
package unnamed;

final class PollTask implements Runnable
{
	private int pollInterval;
	private PfwConnection connection;

	PollTask(PfwConnection pc, int poll)
	{
		connection = pc;
		pollInterval = poll;
	}

	@Override
	public final void run()
	{
		synchronized (connection.pollThread)
		{
			connection.stateKeeper.messageDebug("pollThread_ starting");
			try
			{
				boolean firstfail = false;
				String pollTs;
				pollTs = connection.getTimeStamp();

				while (connection.pollRunning)
				{
					try
					{
						// sleep on the pollThread monitor
						connection.pollThread.wait(pollInterval);
					}
					catch (Throwable e)
					{
					}
					if (connection.pollThread == null
							|| connection.pollThread.isInterrupted()
							|| !connection.pollRunning)
					{
						break;
					}
					String ts = connection.getTimeStamp();
					// When the first reading was "0", comparison is skipped on the first poll and
					// again after each matching poll, since firstfail resets below.
					if (pollTs.equals("0") && firstfail == false)
					{
						/*
						 * Retry once if the first poll fails
						 */
						firstfail = true;
						connection.stateKeeper.messageDebug("startPollThread: failed to read timestamp from pfwd: retrying once...");
						continue;
					}
					if (pollTs.equals(ts) == false)
					{
						/* Timestamps differ */
						connection.pollRunning = false;

						connection.stateKeeper.messageDebug("startPollThread: '"
								+ ts + "' != '" + pollTs + "'");

						connection.ruleChangeListener.onPfwError();
						connection.ruleChangeListener = null;

						// Back at the loop test, the cleared pollRunning ends the loop.
						continue;
					}
					firstfail = false;
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				if (connection.pollRunning)
				{
					connection.pollRunning = false;
					if (connection.ruleChangeListener != null)
					{
						connection.ruleChangeListener.onPfwError();
						connection.ruleChangeListener = null;
					}
				}
			}
			connection.stateKeeper.messageDebug("pollThread_ exiting");
			connection.pollThread = null;

		}
	}

}
