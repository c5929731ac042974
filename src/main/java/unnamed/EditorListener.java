package unnamed;

/**
 * Receives OK (runOnEventThread) and window closing (reload) from the hosts entry dialog.
 */
public interface EditorListener {
	void runOnEventThread();

	void reload();
}
