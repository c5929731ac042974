/*
 * Multi-column details view of remote files: column 0 shows names, 1 shows sizes and 2 shows
 * modification dates, each with its own renderer and preferred width. The base constructor calls
 * createModel before this constructor body runs, so sortModel is already set when setupHeader is
 * reached. Row conversion goes through the sorting model, and toColumn always returns 0, so
 * selecting or editing a file targets its name cell.
 */
package unnamed;

import java.util.Date;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

/**
 * FileTablePane of the details view.  Uses multiple columns
 * to display all information.
 */
public final class FileListPane extends FileTablePane
{
    private SortableTableModel sortModel;
    
    /**
     * @param control the file access controller instance
     * @param view the parent view
     */
    public FileListPane(FileAccessControlInterface control,
            FileAccessViewInterface view)
    {
        super(control, view);
        
        // One editor, with its icon before the text, serves both String and Object cells; this
        // pane listens to it, so a cancel reaches editingCanceled.
        NameCellEditor cellEditor = new NameCellEditor(this, true);
        cellEditor.addCellEditorListener(this);
        table.firstColumnOnly = true;
        table.setDefaultEditor(String.class, cellEditor);
        table.setDefaultEditor(Object.class, cellEditor);
        
        sortModel.setupHeader(table.getTableHeader());
        
        for (int i = 0; i < control.getColumnCount(); i++)
        {
        	TableColumn column = table.getColumnModel().getColumn(i);
        	switch (i)
        	{
        	case 0:
        		column.setCellRenderer(new NameCellRenderer(this));
        		column.setPreferredWidth(100);
        		break;
        	case 1:
        		column.setCellRenderer(new SizeCellRenderer(this));
        		column.setPreferredWidth(20);
        		break;
        	case 2:
        		column.setCellRenderer(new DateCellRenderer(this));
        		column.setPreferredWidth(50);
        		break;
        	}
        }
        // Row height is the small icon size plus the vertical intercell spacing, so each row fits
        // an icon.
        table.setRowHeight(FileIcons.smallIconSize() + table.getIntercellSpacing().height);
    }

    /* (non-Javadoc)
     * @see FileTablePane#createModel()
     */
    @Override
    public final TableModel createModel()
    {
        // Built only once and reused on later calls. The initial key is column 0 with direction 1,
        // which SortedFileModel copies into sortDirection so FileComparator puts directories
        // first.
        if (sortModel == null)
        {
            sortModel = new SortedFileModel(this, control);
            // column 0, ascending
            sortModel.setSortKey(0, 1);
            sortModel.setComparator(String.class, new FileComparator(this, 0));
            sortModel.setComparator(String.class, new FileComparator(this, 0));
            sortModel.setComparator(Integer.class, new FileComparator(this, 1));
            sortModel.setComparator(Date.class, new FileComparator(this, 2));
        }

        return sortModel;
    }

    /* (non-Javadoc)
     * @see FileTablePane#toViewRow(int)
     */
    @Override
    public final int toViewRow(int row)
    {
        return sortModel.getViewRow(row);
    }

    @Override
    public final int toColumn(int row)
    {
        return 0;
    }
    
    /* (non-Javadoc)
     * @see FileTablePane#toModelRow(int, int)
     */
    @Override
    public final int toModelRow(int r, int c)
    {
        return sortModel.getModelRow(r);
    }
}
