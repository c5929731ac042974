package unnamed;

/**
 * Encapsulates some host entry.
 *
 */
public final class HostEntry2 {

	/** host name */
	public String name;

	/** kind of entry */
	public int type;

	/** target host ipaddress */
	public String address;

	/** comment */
	public String comment;

	/**
	 * Creates new host entry instance.
	 * @param name host name
	 * @param type address type
	 * @param address address
	 * @param comment comment
	 */
	HostEntry2(String name, int type, String address, String comment) {
		// The package-private constructor limits creation to this package, while the fields stay
		// public and mutable.
		this.name = name;
		this.type = type;
		this.address = address;
		this.comment = comment;
	}
}
