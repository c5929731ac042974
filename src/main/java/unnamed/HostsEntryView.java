package unnamed;

/**
 * View of a hosts entry component.
 */
public interface HostsEntryView {
	void setDescription(String description);

	/** Lays out and shows the dialog. */
	void open(String title);

	void close();
}
