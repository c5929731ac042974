package unnamed;

/**
 * Receives window closing (close) and OK (shutdown) from the server command properties dialog.
 */
public interface Session2 {
	void close();

	void shutdown();
}
