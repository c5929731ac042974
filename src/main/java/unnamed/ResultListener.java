package unnamed;

/**
 * Receives the outcome of the role selection.
 */
public interface ResultListener {
	/** Nothing was chosen. */
	void reset();

	void setResults(String[] roles, String[] labels, boolean save);
}
