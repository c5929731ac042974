/*
 * Turns a click on a table header into a sort change: the click's x position picks a view column,
 * mapped to its model index, whose sort direction steps forward, or backward with Shift.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Mouse click listener for the table header. Toggles sort order for the user.
 *
 */
final class HeaderClickListener extends MouseAdapter {
    private SortableTableModel model;

    private HeaderClickListener(SortableTableModel model) {
	this.model = model;
    }

    public final void mouseClicked(MouseEvent e) {
	JTableHeader h = (JTableHeader)e.getSource();
	TableColumnModel tcm = h.getColumnModel();
	int viewColumn = tcm.getColumnIndexAtX(e.getX());
	int column = viewColumn == -1 ? -1 : tcm.getColumn(viewColumn).getModelIndex();
	if (column != -1) {
	    int status = model.getSortDirection(column);
	    if (!e.isControlDown()) {
		// Without Control the click replaces every existing sort key; with Control it adds to
		// them.
		model.clearSortKeys();
	    }
	    // Cycle the sort direction among -1, 0 and 1.
	    status = status + (e.isShiftDown() ? -1 : 1);
	    // Wraps the stepped value into -1..1: from 1, 2 gives (6 % 3) - 1 = -1; with Shift from
	    // -1, -2 gives (2 % 3) - 1 = 1.
	    int direction = (status + 4) % 3 - 1;
	    model.setSortKey(column, direction);
	}
    }

    HeaderClickListener(SortableTableModel model, byte ignored) {
	this(model);
    }
}
