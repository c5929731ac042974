package unnamed;

import java.util.Iterator;

/**
 * Comparator for a row. Compares the cells in a row based on a sort key.
 *
 */
final class RowComparator implements Comparable {
    int row;
    private SortableTableModel model;

    public RowComparator(SortableTableModel model, int row) {
	this.model = model;
	this.row = row;
    }

    /**
     * Rows are compared key by key in sort order. The first key whose cells differ decides, and
     * rows equal on all keys compare as 0.
     */
    public final int compareTo(Object o) {
	int row1 = row;
	// o must also be a RowComparator, or the cast throws ClassCastException.
	int row2 = ((RowComparator)o).row;
	for (Iterator keys = model.sortKeys.iterator(); keys.hasNext(); ) {
	    SortKey key = (SortKey)keys.next();
	    int column = key.column;
            /**
             Get the values from the wrapped table model
    	     */
	    Object o1 = model.model.getValueAt(row1, column);
	    Object o2 = model.model.getValueAt(row2, column);

	    // Compare Object o1 and o2.
	    int answer;
	    if (o1 == null && o2 == null) {
		answer = 0;
	    } else if (o1 == null) { // Define null less than everything.
		answer = -1;
	    } else if (o2 == null) {
		answer = 1;
	    } else {
                /**
                 Compare with the comparator for the column
                 	 */
		answer = model.getComparator(column).compare(o1, o2);
	    }
	    // The null ordering is negated too, so nulls come last in a reversed column.
	    if (answer != 0) {
                if( key.direction == -1 )
                {
                    return -answer; // Just negate to reverse order.
                }   
                else
                {
                   return answer;
                }   
	    }
	}
	return 0;
    }
}
