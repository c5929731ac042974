package unnamed;

/**
 * View of the remote desktop component properties.
 */
public interface EventSink {
	/** Lays out and shows the dialog. */
	void showStatus(String title);

	void clear();

	/** Component description. */
	void showError(String description);

	/** Domain. */
	void showWarning(String domain);

	/** Size. */
	void setTitle4(String size);

	/** Mode. */
	void addEntry(String mode);

	/** Command. */
	void removeEntry(String command);

	/** Start directory. */
	void updateEntry(String directory);
}
