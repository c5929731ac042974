package unnamed;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Decorate a table model with show-all/show-visible switching support
 */
public final class SwitchableTableModel extends ConfigTableModel implements TableModelListener
{
	/**
	 * In show-all mode every call passes to sourceModel. Otherwise the inherited methods answer,
	 * and rebuildFilteredRows refills the inherited items list.
	 */
	private ConfigTableModel sourceModel;
	private AccessPanel model;
	
	public SwitchableTableModel(AccessPanel model, ConfigTableModel sourceModel)
	{
		super(model);
		
		this.model = model;
		this.sourceModel = sourceModel;
		this.sourceModel.addTableModelListener(this);
	}
	
	@Override
	public final Object getValueAt(int row, int col)
	{
		Object targetObject;
		
		if(true == model.showAll)
		{
			targetObject = sourceModel.getValueAt(row, col);
		}
		else
		{
			targetObject = super.getValueAt(row, col);
		}
		
		return targetObject;
	}
	
	@Override
	public final void setValueAt(Object aValue, int row, int col)
	{
		if(true == model.showAll)
		{
			sourceModel.setValueAt(aValue, row, col);
		}
		else
		{
			super.setValueAt(aValue, row, col);
		}
	}
	
	@Override
	public final int getRowCount()
	{
		int targetRowCount;
		if(true == model.showAll)
		{
			targetRowCount = (null != sourceModel ? sourceModel.getRowCount() : 0);
		}
		else
		{
			targetRowCount = super.getRowCount();
		}
		
		return targetRowCount;
	}
	
	@Override
	public final boolean isCellEditable(int row, int column)
	{
		boolean targetEditable;
		if(true == model.showAll)
		{
			targetEditable = sourceModel.isCellEditable(row, column);
		}
		else
		{
			targetEditable = super.isCellEditable(row, column);
		}
		
		return targetEditable;
	}
	
	/*
	 * Rebuilds the list of visible rows from the source model
	 */
	private void rebuildFilteredRows()
	{
		// Rows keep source order. Null items and items that are not visible are dropped.
		items = new Vector();
		
		for (int i=0, l=sourceModel.getRowCount(); i<l; i++)
		{
			ConfigItem item;
			if ((item = sourceModel.getItem(i)) != null)
			{
				// use delegate method
				if (item.isVisible())
				{
					items.add(item);
				}
			}
		}
	}
	
	@Override
	public final void tableChanged(TableModelEvent evt)
	{
		// In show-all mode row indices match the source, so the event is forwarded unchanged.
		// Inserts and deletes still rebuild the filtered list so it is current when show-all is
		// switched off, but updates alone do not. Otherwise indices differ, so the rows are
		// rebuilt and a full data change is fired.
		if(true == model.showAll)
		{
			if (evt.getType() == TableModelEvent.INSERT || evt.getType() == TableModelEvent.DELETE)
			{
				rebuildFilteredRows();
			}
			
			// forward the source model's event in show-all mode
			fireTableChanged(evt);
		}
		else
		{
			rebuildFilteredRows();
			fireTableDataChanged();
		}
	}
	
	/**
	 * Returns the row corresponding to the input item, the actual index used is different from the displayed one if this
	 * model is a filtering one.
	 * @param item the item to find the index of
	 * @return the index of the item
	 */
	@Override
	public final int indexOf(ConfigItem item)
	{
		int index;
		if(true == model.showAll)
		{
			index = sourceModel.indexOf(item);
		}
		else
		{
			index = super.indexOf(item);
		}
		
		return index;
	}
	
	@Override
	public final ConfigItem getItem(int index)
	{
		ConfigItem targetItem;
		if(true == model.showAll)
		{
			targetItem = sourceModel.getItem(index);
		}
		else
		{
			targetItem = super.getItem(index);
		}
		
		return targetItem;
	}
}
