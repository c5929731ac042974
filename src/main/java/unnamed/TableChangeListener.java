package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Table model listener that sorts whenever sorted table data change.
 *
 */
final class TableChangeListener implements TableModelListener {
    private SortableTableModel model;

    private TableChangeListener(SortableTableModel model) {
	this.model = model;
    }
    
    public final void tableChanged(TableModelEvent e) {
	if (!model.isSorted()) { // Not sorted; just pass on the event.
	    model.clearCache();
	    model.fireTableChanged(e);
	    return;
	}
	// A structure change can remove or renumber columns, so all sort keys are dropped.
	if (e.getFirstRow() == TableModelEvent.HEADER_ROW) { // Structure changed.
	    model.clearSortKeys();
	    model.fireTableChanged(e);
	    return;
	}
	int column = e.getColumn();
        /**
        A single cell changed in a column that is not sorted:
        pass the event on for its view row.
        	 */
        if( e.getFirstRow() == e.getLastRow() && column != -1 && model.getSortDirection(column) == 0 && model.inverseRows != null) // Not sorting on this column.
	{
	    // A change in an unsorted column cannot move rows, so only the mapped view row is
	    // refreshed.
	    int viewRow = model.getInverseRows()[e.getFirstRow()];
	    model.fireTableChanged(new TableModelEvent(model, viewRow, viewRow, column, e.getType()));
	}
	else
	{
	    // Any other change may reorder rows, so the cache is cleared and the whole table
	    // refreshed.
	    model.clearCache();
	    model.fireTableDataChanged();
	}
    }

    TableChangeListener(SortableTableModel model, byte ignored) {
	this(model);
    }
}
