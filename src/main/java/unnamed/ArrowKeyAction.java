/*
 * Moves a single-cell selection in a CellSelectorTable by a fixed row and column offset, and
 * clamps the target to the table's bounds.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.selrelix.fileaccess.ui.CellSelectorTable;

public final class ArrowKeyAction extends AbstractAction
{
    private CellSelectorTable table;
    private int rowDelta;
    private int columnDelta;
    
    public ArrowKeyAction(CellSelectorTable table, int rowDelta, int columnDelta)
    {
        this.table = table;
        this.rowDelta = rowDelta;
        this.columnDelta = columnDelta;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Acts only when exactly one cell is selected; with none or several selected, the key
        // press is ignored.
        if (table.selectedCells.size() != 1)
            return;
        
        int rowCount = CellSelectorTable.getDataModel(table).getRowCount();
        int colCount = CellSelectorTable.getTableModel(table).getColumnCount();
        
        CellPosition pos = (CellPosition)table.selectedCells.first();
        int newRow = pos.row + rowDelta;
        int newCol = pos.column + columnDelta;
        // Clamps to the grid: from (0,2) with deltas (-1,0), the row -1 becomes 0, so the
        // selection stays on the first row.
        if (newRow < 0)
            newRow = 0;
        if (newRow >= rowCount)
            newRow = rowCount - 1;
        if (newCol < 0)
            newCol = 0;
        if (newCol >= colCount)
            newCol = colCount - 1;
        
        table.changeSelection(newRow, newCol, false, false);
    }
}
