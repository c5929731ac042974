package unnamed;

/**
 * Runs FdshProtocol.readerLoop for its protocol on whatever thread executes it.
 */
final class ForwardingCleanupTask implements Runnable {
	private FdshProtocol protocol;
	ForwardingCleanupTask(FdshProtocol protocol) {
		this.protocol = protocol;
	}
	@Override
	public final void run() {
		FdshProtocol.readerLoop(protocol);
	}
}
