package unnamed;

/**
 * View of the ICMP component properties.
 */
public interface IcmpEntryView {
	/** Lays out and shows the dialog. */
	void open(String title);

	void close();

	void setDescription(String description);

	void setManagedBy(String name);

	void setDirection(String direction);

	void setHosts(String[] hosts);

	void setTypes(String[] types);
}
