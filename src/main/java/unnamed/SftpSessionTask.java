/*
 * Runnable that calls the given session's runSession on its thread.
 */
package unnamed;

final class SftpSessionTask implements Runnable {
	private FileAccessSession session;

	SftpSessionTask(FileAccessSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		session.runSession();
	}
}
