package unnamed;

/**
 * Receives OK and window closing from the ICMP properties dialog.
 */
public interface IcmpEntryController {
	void confirm();

	void close();
}
