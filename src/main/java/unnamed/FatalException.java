/*
 * Checked exception carrying only a message; the owner argument is not stored.
 */
package unnamed;

final class FatalException extends Exception {
	FatalException(IptdProtocol owner, String msg) {
		super(msg);
	}
}
