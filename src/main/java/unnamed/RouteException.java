package unnamed;

/**
 * Exception for route command errors.
 *
 */
public final class RouteException extends IptProtocolException {

	/**
	 * Creates new RouteException instance.
	 * @param status error status
	 */
	public RouteException(String status) {
		// The message text is looked up by key; status passes through unchanged.
		super(Messages.getString("ipt.route.error"), status);
	}
}
