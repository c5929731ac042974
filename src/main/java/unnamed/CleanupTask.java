/*
 * Runs IptdProtocol.runReader for its owner on the calling thread.
 */
package unnamed;

final class CleanupTask implements Runnable {
	private IptdProtocol owner;
	CleanupTask(IptdProtocol owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		IptdProtocol.runReader(owner);
	}
}
