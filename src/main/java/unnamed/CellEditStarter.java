/*
 * Runnable that starts editing the cell for a model row, mapped to a view row and column through
 * the pane, then focuses the editor's text and selects all of it.
 */
package unnamed;

import javax.swing.table.TableCellEditor;

/**
 * Start edit 
 */
final class CellEditStarter implements Runnable
{
    private FileTablePane pane;
    private int row;

    CellEditStarter(FileTablePane pane, int row)
    {
        this.pane = pane;
        this.row = row;
    }
    
    @Override
    public final void run()
    {
        boolean success = pane.table.editCellAt(pane.toViewRow(row), pane.toColumn(row));
        if (success)
        {
            TableCellEditor editor = pane.table.getCellEditor();
            if (editor != null && editor instanceof NameCellEditor)
            {
                NameCellEditor nce = (NameCellEditor)editor;
                nce.textField.requestFocus();
    	        nce.textField.selectAll();
            }
        }
        else
            pane.control.pasteSelection();
    }
}
