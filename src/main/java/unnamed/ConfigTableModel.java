package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the access table, one ConfigItem each, in the columns of AccessPanel.rowFieldNames.
 * Edits go to the panel's TransferListener; the rows change when the listener reports back.
 */
class ConfigTableModel extends AbstractTableModel
{
	/**
	 * The rows in display order.
	 */
	Vector items = new Vector();

	private AccessPanel panel;

	ConfigTableModel(AccessPanel panel)
	{
		this.panel = panel;
	}

	final void addItem(ConfigItem item)
	{
		items.add(item);
		int row = items.size() - 1;
		fireTableRowsInserted(row, row);
	}

	final void removeItem(ConfigItem item)
	{
		int row = items.indexOf(item);
		if (row >= 0)
		{
			items.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	public int indexOf(ConfigItem item)
	{
		return items.indexOf(item);
	}

	/**
	 * Returns null for a row that does not exist.
	 */
	public ConfigItem getItem(int index)
	{
		if (index < 0 || index >= items.size())
		{
			return null;
		}
		return (ConfigItem) items.get(index);
	}

	public int getRowCount()
	{
		return items.size();
	}

	public final int getColumnCount()
	{
		return AccessPanel.rowFieldNames.length;
	}

	public final String getColumnName(int col)
	{
		return AccessPanel.rowFieldNames[col];
	}

	public final Class getColumnClass(int col)
	{
		return AccessPanel.columnClasses[col];
	}

	/**
	 * Column 3 (direction) has no value; its renderer reads the row.
	 */
	public Object getValueAt(int row, int col)
	{
		ConfigItem item = (ConfigItem) items.get(row);
		switch (col)
		{
			case 0:
				return item.getState();
			case 1:
				return item.getLabel();
			case 2:
				return item.getLocalValue();
			case 4:
				return item.getAliases();
			case 5:
				return item.getHints();
			default:
				return null;
		}
	}

	/**
	 * The check box of an editable row, and the port of an editable local forwarding.
	 */
	public boolean isCellEditable(int row, int col)
	{
		ConfigItem item = (ConfigItem) items.get(row);
		if (!item.editable || item.isHidden())
		{
			return false;
		}
		return col == 0 || (col == 2 && item instanceof IntegerItem && !item.noLocal);
	}

	public void setValueAt(Object value, int row, int col)
	{
		ConfigItem item = (ConfigItem) items.get(row);
		if (col == 0)
		{
			panel.access.setItemRunning(item.id, ((Boolean) value).booleanValue());
		}
		else if (col == 2)
		{
			String text = value.toString();
			panel.access.setItemPort(item.id, text.substring(text.lastIndexOf(':') + 1));
		}
	}
}
