package unnamed;

import javax.swing.table.TableModel;

/**
 * Simple subclass of SortableTableModel that records
 * the sort direction in FileTablePane.
 */
final class SortedFileModel extends SortableTableModel
{
    private FileTablePane pane;
    
    public SortedFileModel(FileTablePane pane, TableModel base)
    {
        super(base);
        this.pane = pane;
    }

    @Override
    public final void setSortKey(int column, int sortDirection)
    {
        // Stored before delegating, so comparators that read pane.sortDirection see the new
        // direction during any sort the base class does.
        pane.sortDirection = sortDirection;
        super.setSortKey(column, sortDirection);
    }
}
