package unnamed;

/**
 * Receives OK and window closing from the port state dialog; both close it.
 */
public interface IpStatePresenter {
	void reset();

	void close();
}
