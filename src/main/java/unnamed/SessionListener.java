package unnamed;

/**
 * View of the server command component properties.
 */
public interface SessionListener {
	/** Lays out and shows the dialog. */
	void showWithTitle(String title);

	/** Closes the dialog. */
	void close();

	/** Component description. */
	void setDescription(String description);
}
