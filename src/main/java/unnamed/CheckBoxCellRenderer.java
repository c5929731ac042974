package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer for the checkbox items.
 * 
 */
final class CheckBoxCellRenderer implements
		TableCellRenderer {

	/**
	 * Captured at construction. This renderer must be built before it is registered for the same
	 * class, or the delegate would be itself.
	 */
	private TableCellRenderer delegate;

	// The empty label shown for group rows
	private JLabel blankLabel;

	private AccessPanel panel;

	/**
	 * Creates a new Checkbox renderer using the default
	 * <code>TableCellRenderer</code>.
	 * 
	 * @param p the parent panel
	 * @param table the table that uses this component
	 * @param _class the cell-class to define the specific renderer for
	 */
	public CheckBoxCellRenderer(final AccessPanel p, final JTable table,
			final Class _class) {
		this.panel = p;
		this.blankLabel = new JLabel("");
		this.delegate = table.getDefaultRenderer(_class);
	}

	/**
	 * Use the previously supplied DefaultTableCellRenderer to return the
	 * component. Sets the alignent position and disables on specified attribute
	 * set.
	 */
	@Override
	public final Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		// Fetch the right renderer to display the specified object
		Component cellComponent = delegate.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);

		ConfigItem i = panel.tableModel.getItem(row);

		// The delegate is still called for group rows, but its component is dropped in favour of
		// an empty label. Rows without an item keep the delegate's component unchanged.
		if (i instanceof GroupRow) {
			return blankLabel;
		}

		if (null == cellComponent || i == null) {
			return cellComponent;
		}

		if (cellComponent instanceof JCheckBox) {
			((JCheckBox) cellComponent)
					.setVerticalAlignment(SwingConstants.TOP);
		}

		// Enable/disable the row if shown
		cellComponent.setEnabled(!i.isHidden() && i.isSelectable());

		return cellComponent;
	}

}
