package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer for numbers/strings. Values of flagged integer items are shown
 * in blue.
 */
final class StringCellRenderer implements TableCellRenderer {

	private TableCellRenderer defaultRenderer;

	private AccessPanel panel;

	/**
	 * Creates a new string renderer using the default
	 * <code>TableCellRenderer</code>.
	 * 
	 * @param p the parent panel
	 * @param table the table that uses this component
	 */
	public StringCellRenderer(final AccessPanel p, final JTable table) {
		super();

		this.panel = p;
		this.defaultRenderer = table.getDefaultRenderer(String.class);
	}

	/**
	 * Returns a trailing-aligned label for the value of the cell.
	 */
	@Override
	public final Component getTableCellRendererComponent(final JTable tb,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		Component cellComponent = null;

		ConfigItem item = panel.tableModel.getItem(row);

		if (item instanceof GroupRow) {
			// A new label is made on every call, so colours set for one cell never carry over to
			// another.
			cellComponent = new JLabel("", SwingConstants.TRAILING);
		} else if (value instanceof String[]) {
			String[] s = (String[]) value;

			cellComponent = new MultiLineLabel(s, Color.white, Color.black, SwingConstants.TRAILING);
		} else if (value instanceof String) {
			String s = (String) value;
			JLabel l = new JLabel(s, SwingConstants.TRAILING);
			cellComponent = l;

			if (item instanceof IntegerItem) {
				// Flagged integer values turn blue, except the N/A text, which stays black like
				// unflagged values. Other row types keep the label's default colour.
				if (((IntegerItem) item).isFlag()
						&& !s.equals(AccessPanel.columnNames[1])) {
					l.setForeground(Color.blue);
				} else {
					l.setForeground(Color.black);
				}
			}

		} else if (value instanceof Integer) {
			int v = ((Integer) value).intValue();
			JLabel l = new JLabel(Integer.toString(v), SwingConstants.TRAILING);
			cellComponent = l;
		} else {
			// Falls back to the table default captured at construction, which must not be this
			// renderer.
			cellComponent = defaultRenderer.getTableCellRendererComponent(tb,
					value, isSelected, hasFocus, row, column);
		}

		// Group rows continue past this check with an item and are drawn disabled, since
		// isHidden() is true for them.
		if (null == cellComponent || item == null) {
			return cellComponent;
		}

		if (cellComponent instanceof JLabel) {
			((JLabel) cellComponent).setVerticalAlignment(SwingConstants.TOP);
		}

		// Enable/disable the row
		cellComponent.setEnabled(!item.isHidden() && item.isSelectable());

		return cellComponent;
	}

}
