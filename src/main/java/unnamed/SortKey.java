package unnamed;

/**
 * Sort order for a column.
 *
 */
final class SortKey {
    int column;
    /**
     * -1 reverses the comparison; any other value keeps natural order.
     */
    int direction;
    
    /**
	 * Creates a new SortKey.
	 */
	public SortKey(int column, int direction) {
	this.column = column;
	this.direction = direction;
    }
}
