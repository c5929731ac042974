package unnamed;

/**
 * Receives OK from the session information window.
 */
public interface Disposable {
	void refresh();
}
