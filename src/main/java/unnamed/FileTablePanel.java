package unnamed;

import javax.swing.table.TableModel;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;
import se.selrelix.fileaccess.ui.CellSelectorTable;

/**
 * A compact file listing where every file is one cell of the table. The
 * sorted file list is laid out over the table cells by a PagedTableModel.
 */
public class FileTablePanel extends FileTablePane {

    PagedTableModel layout;

    private SortedFileModel sortModel;

    public FileTablePanel(final FileAccessControlInterface faci, final FileAccessViewInterface favi) {
        super(faci, favi);

        // No column header
        this.table.setTableHeader(null);
        
        this.table.firstColumnOnly = false;
    }

    public final CellSelectorTable createTable(final TableModel model) {
        return new ViewportFillTable(getViewport(), model);
    }

    public final TableModel createModel() {
        // Built once and reused, so later calls return the same PagedTableModel over the same sort
        // model.
        if (this.layout == null) {
            this.sortModel = new SortedFileModel(this, this.control);
            // Sort on column 0 with direction 1; String cells are ordered by FileComparator.
            this.sortModel.setSortKey(0, 1);
            this.sortModel.setComparator(String.class, new FileComparator(this, 0));

            this.layout = new PagedTableModel(this.sortModel);
        }
        return this.layout;
    }

    /**
     * Return the table row of the cell that shows the file with the given
     * index in the file list.
     */
    public final int toViewRow(final int row) {
        // The row depends on the fill order. For view index 12, column fill with 5 rows per column
        // gives row 2, and row fill with 4 cells per row gives row 3.
        if (this.layout.verticalFill) {
            return this.sortModel.getViewRow(row) % this.layout.rowsPerColumn;
        }
        return this.sortModel.getViewRow(row) / this.layout.cellsPerRow;
    }

    public final int toColumn(final int row) {
        return this.layout.columnOf(this.sortModel.getViewRow(row));
    }

    /**
     * Inverse of the methods above: the cell's linear index is mapped back through the sort order
     * to a file index.
     */
    public final int toModelRow(final int row, final int column) {
        return this.sortModel.getModelRow(this.layout.indexOf(row, column));
    }
}
