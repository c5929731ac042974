/*
 * Renders string-array cells as MultiLineLabel components built once per row and cached on the
 * row's ConfigItem, with column 4 in one slot and every other column in a second. When a label
 * with more than one line is first built, the row height becomes the taller of the two cached
 * labels plus the table's row margin. That height is stored in the item's order field, and later
 * calls reapply it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders string array cell values as multi-line labels, adjusting the row height to the tallest label of the row
 */
final class MultiLineCellRenderer implements TableCellRenderer
{
	private Color evenColor;
	private Color oddColor;

	private AccessPanel model;
	
	MultiLineCellRenderer(AccessPanel model, Color evenColor, Color oddColor)
	{
		this.model = model;
		this.evenColor = evenColor;
		this.oddColor = oddColor;
	}
	
	@Override
	public final Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
	{
		String[] contents = (String[]) value;

		ConfigItem titem = model.tableModel.getItem(row);

		// Rows without an item yield a null component.
		if (null == titem)
		{
			return null;
		}

		// column 4 uses the first cached component, any other column the second one
		Component targetCell;
		Component otherCell;
		if (4 == column)
		{
			targetCell = titem.component;
			otherCell = titem.secondComponent;
		}
		else
		{
			targetCell = titem.secondComponent;
			otherCell = titem.component;
		}

		if (null == targetCell)
		{
			int alignment = 2;
			if (5 == column)
			{
				alignment = 11;
			}

			targetCell = new MultiLineLabel(contents, evenColor, oddColor, alignment);

			if (4 == column)
			{
				titem.component = targetCell;
			}
			else
			{
				titem.secondComponent = targetCell;
			}

			// For example, labels 30 and 45 pixels tall with a row margin of 1 give a stored
			// height of 46.
			if (contents.length > 1)
			{
				int labelHeight = targetCell.getPreferredSize().height;

				if (null != otherCell)
				{
					int labelHeight2;
					if ((labelHeight2 = otherCell.getPreferredSize().height) > labelHeight)
					{
						labelHeight = labelHeight2;
					}
				}

				titem.order = labelHeight + table.getRowMargin();
				table.setRowHeight(row, titem.order);
			}
		}

		// Reapplies a positive stored height whenever the table's current height for the row
		// differs from it.
		if (0 < titem.order && titem.order != table.getRowHeight(row))
		{
			table.setRowHeight(row, titem.order);
		}

		// Labels are disabled for hidden or unselectable items.
		targetCell.setEnabled(!titem.isHidden() && titem.isSelectable());
		((JLabel) targetCell).setVerticalAlignment(SwingConstants.TOP);

		return targetCell;
	}
}
