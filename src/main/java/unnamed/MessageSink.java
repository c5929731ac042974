package unnamed;

/**
 * Destination for informational and error text; flush pushes out anything buffered.
 */
public interface MessageSink  {
	void info(String message);
	void error(String message);
	/**
	 * Flush this message sink.
	 */
	void flush();
}
