/*
 * Wraps another cell renderer and, when it returns a JLabel, sets an arrow icon for the column's
 * sort key, or no icon when the column is unsorted; other components pass through unchanged.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that adds a sort icon to the painted cell.
 *
 */
final class SortIconRenderer implements TableCellRenderer {
    /**
	the wrapped renderer
	*/
	TableCellRenderer delegate;
    private SortableTableModel model;

    public SortIconRenderer(SortableTableModel model, TableCellRenderer delegate) {
	this.model = model;
	this.delegate = delegate;
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	if (component instanceof JLabel) {
	    JLabel label = (JLabel)component;
	    label.setHorizontalTextPosition(SwingConstants.LEFT);
	    // Sort keys are kept by model column, so the view index is converted first; otherwise a
	    // moved column would show another column's arrow.
	    column = table.convertColumnIndexToModel(column);
	    Icon icon;
	    SortKey key = model.findSortKey(column);
	    if (key == SortableTableModel.UNSORTED_KEY) {
                /**
                No icon for an unsorted column
                */
		icon = null;
	    } else {
		// Direction -1 draws the ascending arrow, sized from the label font and smaller for keys
		// later in sortKeys.
		icon = new SortArrowIcon(key.direction == -1, label.getFont().getSize(), model.sortKeys.indexOf(key));
	    }
	    label.setIcon(icon);
	}
	return component;
    }
}
