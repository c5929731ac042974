package unnamed;

/**
 * View of the server command component properties.
 */
public interface SessionListener {
	/** Lays out and shows the dialog. */
	void log(String title);

	/** Closes the dialog. */
	void flush();

	/** Component description. */
	void warn(String description);
}
