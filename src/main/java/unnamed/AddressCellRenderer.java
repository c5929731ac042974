/*
 * Renders the rule-label column of the AccessPanel table. For each row it takes the row's
 * ConfigItem from the panel's table model, ignoring the cell value. On the first render it builds
 * a JLabel, stores it in the item's container field and gives it an HTML tool tip chosen by the
 * item's subtype. Later calls reuse that stored label and only update its enabled state.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer for the labels of the rules, with tool tips.
 * 
 */
final class AddressCellRenderer implements TableCellRenderer {

	private AccessPanel panel;

	AddressCellRenderer(AccessPanel source) {
		panel = source;
	}

	/**
	 * Returns the label of the row's item, creating it and its tool tip on
	 * first use.
	 */
	@Override
	public final Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		// The label comes from the item at this view row, not from the value the table passes in.
		ConfigItem item = panel.tableModel.getItem(row);
		
		if (null == item) {
			// No item for this row
			return null;
		}

		// The label and tool tip are built only while container is null, so later changes to the
		// item's label or key do not reach an already built label.
		if (item.container == null) {
			JLabel l = new JLabel(item.getLabel());			
			l.setVerticalAlignment(SwingConstants.TOP);

			item.container = l;

			// The first matching subtype picks the tool tip; any other item type, such as
			// GroupRow, keeps the plain label with no tool tip.
			if (item instanceof NamedItem) {
				NamedItem namedItem = (NamedItem) item;

				namedItem.container
						.setToolTipText("<HTML>"
								+ AccessPanel.columnNames[5]
								+ "<TABLE Border=\"0\"><TR><TD ALIGN=RIGHT>"
								+ AccessPanel.columnNames[2]
								+ "</TD><TD>"
								+ namedItem.getKey()
								+ "</TD></TR></TABLE></HTML>");
			} else if (item instanceof ArrayItem) {
				ArrayItem flagItem = (ArrayItem) item;

				flagItem.container
						.setToolTipText("<HTML>"
								+ AccessPanel.columnNames[6]
								+ "<TABLE Border=\"0\"><TR><TD ALIGN=RIGHT>"
								+ AccessPanel.columnNames[2]
								+ "</TD><TD>"
								+ flagItem.getKey()
								+ "</TD></TR><TR><TD ALIGN=RIGHT>"
								+ AccessPanel.columnNames[7]
								+ "</TD><TD>"
								+ flagItem.getDisplayText()
								+ "</TD></TR></TABLE></HTML>");
			} else if (item instanceof IntegerItem) {
				IntegerItem integerItem = (IntegerItem) item;

				integerItem.container
						.setToolTipText("<HTML>"
								+ AccessPanel.columnNames[8]
								+ "<TABLE Border=\"0\"><TR><TD ALIGN=RIGHT>"
								+ AccessPanel.columnNames[2]
								+ "</TD><TD>"
								+ integerItem.getKey()
								+ "</TD></TR><TR><TD ALIGN=RIGHT>"
								+ AccessPanel.columnNames[7]
								+ "</TD><TD>"
								+ integerItem.getDisplayText()
								+ "</TD></TR></TABLE></HTML>");
			} else if (item instanceof ExtendedRow) {
				ExtendedRow extendedRow = (ExtendedRow) item;

				extendedRow.container
						.setToolTipText("<HTML>"
								+ AccessPanel.columnNames[9]
								+ "<TABLE Border=\"0\"><TR><TD ALIGN=RIGHT>"
								+ AccessPanel.columnNames[2]
								+ "</TD><TD>"
								+ extendedRow.getKey()
								+ "</TD></TR></TABLE></HTML>");
			} else if (item instanceof ListItem) {
				ListItem listItem = (ListItem) item;

				listItem.container.setToolTipText("<HTML>"
						+ AccessPanel.columnNames[10]
						+ "<TABLE Border=\"0\"><TR><TD ALIGN=RIGHT>"
						+ AccessPanel.columnNames[2] + "</TD><TD>"
						+ listItem.getKey()
						+ "</TD></TR><TR><TD ALIGN=RIGHT VALIGN=TOP>"
						+ AccessPanel.columnNames[11] + "</TD>"
						+ formatLines(listItem.getChoices()) + "</TR></TABLE></HTML>");
			}
		}

		// The enabled state is set on every call because hidden and selectable can change.
		// GroupRow always reports hidden, so its label is always shown disabled.
		item.container.setEnabled(!item.isHidden() && item.isSelectable());
		

		return item.container;
	}

	/**
	 * Puts every entry in one right-aligned cell with <BR> between entries, so {"tcp","udp"} gives
	 * <TD ALIGN=RIGHT>tcp<BR>udp</TD>. An empty array gives an empty cell.
	 */
	private static String formatLines(String[] lines) {
		StringBuffer result = new StringBuffer("<TD ALIGN=RIGHT>");
		
		for (int i=0; i<lines.length; i++) {
			if (i > 0) {
				result.append("<BR>");
			}
			
			result.append(lines[i]);
		}
		
		result.append("</TD>");
		
		return result.toString();
		
	}

}
