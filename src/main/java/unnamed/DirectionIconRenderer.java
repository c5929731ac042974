package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer for the directional image.
 * 
 */
final class DirectionIconRenderer implements
		TableCellRenderer {

	/**
	 * These four labels are shared by every cell, so no per-cell state may be set on them.
	 */
	private JLabel blankLabel;

	private JLabel outIcon;

	private JLabel inIcon;

	private JLabel bidirectionalIcon;

	private AccessPanel panel;

	/**
	 * Creates a new renderer with one label for each direction image.
	 * 
	 * @param p the parent panel
	 * @param out the out image
	 * @param in the in image
	 * @param biDirectional the biDirection image
	 */
	public DirectionIconRenderer(final AccessPanel p, final ImageIcon out,
			final ImageIcon in, final ImageIcon biDirectional) {
		super();

		this.panel = p;

		blankLabel = new JLabel("");

		outIcon = new JLabel(out);
		inIcon = new JLabel(in);
		bidirectionalIcon = new JLabel(biDirectional);

		blankLabel.setVerticalAlignment(SwingConstants.TOP);
		outIcon.setVerticalAlignment(SwingConstants.TOP);
		inIcon.setVerticalAlignment(SwingConstants.TOP);
		bidirectionalIcon.setVerticalAlignment(SwingConstants.TOP);
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		ConfigItem item = panel.tableModel.getItem(row);

		// Group rows are checked first and stay blank. Named items use their tag and list items
		// their selected value. Array items always point out, and every other row, including a
		// missing one, points in.
		if (item instanceof GroupRow) {
			return blankLabel;
		}

		if (item instanceof NamedItem) {
			return iconForDirection(((NamedItem) item).getTag());
		}
		if (item instanceof ListItem) {
			return iconForDirection(((ListItem) item).getSelected());
		} else if (item instanceof ArrayItem) {
			return outIcon;
		}

		return inIcon;

	}

	/**
	 * "in" and "out" pick their own icons, and any other value shows the two-way icon. direction
	 * must not be null.
	 */
	private JLabel iconForDirection(String direction) {
		if (direction.equals("in")) {
			return inIcon;
		} else if (direction.equals("out")) {
			return outIcon;
		} else {
			return bidirectionalIcon;
		}
	}

}
