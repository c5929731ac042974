package unnamed;

/**
 * View of the remote desktop component properties.
 */
public interface EventSink {
	/** Lays out and shows the dialog. */
	void showWithTitle(String title);

	void close();

	/** Component description. */
	void setComponentName(String description);

	/** Domain. */
	void setDomain(String domain);

	/** Size. */
	void setScreenSize(String size);

	/** Mode. */
	void setMode(String mode);

	/** Command. */
	void setCommand(String command);

	/** Start directory. */
	void setWorkingDirectory(String directory);
}
