package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;
import se.selrelix.fileaccess.ui.CellSelectorTable;
import se.selrelix.fileaccess.ui.FileTransferHandler;

/**
 * A base component for displaying remote files.
 */
public abstract class FileTablePane extends JScrollPane implements MouseListener, CellEditorListener, SelectionListener
{
    /**
     * A slack border (inset) for use around icons and text.
     */
	Border emptyBorder = BorderFactory.createEmptyBorder(0, 3, 0, 3);
	
	/**
	 * The controller for the table/model.
	 */
	protected FileAccessControlInterface control;
	
	/**
	 * The view of this pane, for showing dialogs.
	 */
	private FileAccessViewInterface view;
	
	/**
	 * The table used to view the remote files.
	 */
	protected CellSelectorTable table;
	
	int lastRow;
	
	/**
	 * Direction the table is sorted in if it is sorted.
	 */
	int sortDirection;
	
	/**
	 * True when the last updateSelection found the table already matching control's selection.
	 * Only then does a single click copy.
	 */
	private boolean hasSelection = false;
	private boolean dndSupported = false;
	
	/**
	 * @param control the file access controller instance
	 * @param view the parent view for displaying dialogs, focus
	 */
	public FileTablePane(FileAccessControlInterface control, FileAccessViewInterface view)
	{
		this.control = control;
		this.view = view;
		setOpaque(false);
		// These run before any subclass constructor body, so overrides of createModel, createTable
		// and the row mappings must not depend on state the subclass sets there.
		table = createTable(createModel());
		table.setShowGrid(false);
        table.setDragEnabled(true);
		// Catches Throwable so a runtime that cannot load the handler class still gets a working
		// table. In that case dndSupported stays false.
		try
        {
            table.setTransferHandler(new FileTransferHandler(table, view, control));
            dndSupported = true;
        }
        catch (Throwable t)
        {
            System.err.println("Drag'n'Drop and copy/paste is not supported (to old java version used)");
        }
		table.setCellSelectionEnabled(true);
		table.selectionListeners.add(this);
		table.addMouseListener(this);
		table.setOpaque(false);
		restoreSelection();
		getViewport().setOpaque(false);
		getViewport().setView(table);
		getViewport().addMouseListener(this);
	}
	
	public CellSelectorTable createTable(TableModel model)
	{
		return new CellSelectorTable(model);	
	}
	
	/**
	 * Resets the selection to the selected list from control.
	 */
	private void restoreSelection()
	{
		// A null result means there is nothing to restore. With toggle true, each restored cell is
		// added to the selection instead of replacing it.
		int [] modelRows = control.getSelectedRows();
		
		for (int i = 0; modelRows != null && i < modelRows.length; i++)
		{
			table.changeSelection(toViewRow(modelRows[i]), toColumn(modelRows[i]), true, false);
		}
	}
	
	/**
	 * Returns true only when the file transfer handler took the menu items. Both items then start
	 * disabled with a tooltip. On false, the items are left untouched.
	 */
	public final boolean setupCopyPaste(final JMenuItem copy, final JMenuItem paste)
	{
        boolean rc = false;
        
        if (dndSupported)
        {
            try
            {
                TransferHandler tx = table.getTransferHandler();
                if (tx instanceof FileTransferHandler)
                {
                    ((FileTransferHandler)tx).setupCnP(copy, paste);
                    rc = true;
	            }
            }
            catch (Throwable t)
            {
            	System.err.println("Failed to load FileTransferHandler: "+t);
            }
        }
        
        if (rc)
        {
        	copy.setEnabled(false);
        	paste.setEnabled(false);
            String tt = Messages.getString("fa.noedit_16");
            copy.setToolTipText(tt);
            paste.setToolTipText(tt);
        }
        
        return rc;
	}
	
	/**
	 * @return the table used to display the files
	 */
	public final JTable getTable()
	{
		return table;
	}
	
	/**
	 * Create the model for this pane.
	 * @return the sortable model used, at least the FileAccessControlInterface model
	 * plus possibly a sorting model
	 */
	public abstract TableModel createModel();
	
	/**
     * Convert a view row/column to a model row number.
     * 
     * @param viewRow the view row
     * @param viewColumn the view column
     * @return the corresponding model row 
     */
    public abstract int toModelRow(int viewRow, int viewColumn);
    
    /**
     * Convert a model row index to a view row number.
     * 
     * @param modelRow the model row
     * @return the corresponding view row 
     */
    public abstract int toViewRow(int modelRow);

    /**
     * @param row the model row
     * @return the view column showing that row
     */
    public abstract int toColumn(int row);

    /**
     * Checks if the MouseEvent is a popup trigger, if so
     * it passes on the call to the parent view and ensures
     * the corresponding cell is selected.
     *  
     * @param e the MouseEvent
     */
	private void showPopup(MouseEvent e)
	{
        int row = table.rowAtPoint(e.getPoint());
        int col = table.columnAtPoint(e.getPoint());
        Object valueAt = (row >= 0 && col >= 0) ? table.getValueAt(row, col) : null;

        if (e.isPopupTrigger()) 
        {
            if (valueAt != null) 
            {
                /* If current cell selection does not contain this cell, */
                /* clear previous selection and select this one */
                if (!table.isCellSelected(row, col)) 
                    table.changeSelection(row, col, false, false);

                // The flag tells the view whether the pointer is over a file cell.
                view.handleMouse(e, true);
            } 
            else
            {
                view.handleMouse(e, false);
            }
        }    
	}
	
	/**
	 * Select the row corresponding to the model number (unsorted),
	 * not the view row number.
	 * 
	 * @param row the model row number of the file
	 */
	public final void selectRow(int row)
	{
		// The model row is mapped through the sort order before selecting in the table, then
		// passed on to control unchanged.
		table.changeSelection(toViewRow(row), toColumn(row), false, false);
		int [] rows = new int [] { row };
		control.selectRows(rows);
	}
	
	/**
	 * Returns the RemoteFile or null, given the position.
	 * 
	 * @param point Point relative to table
	 * @return the RemoteFile corresponding to the position
	 */
	private RemoteFile fileAt(Point point)
	{
	    RemoteFile file = null;
	    try
        {
            // Index or cast failures both mean no file is at this point, and give null.
            file = (RemoteFile)table.getValueAt(table.rowAtPoint(point), table.columnAtPoint(point));
        }
        catch (Exception e) { /* We're not on a cell with a file */ }
        
	    return file;
	}
	
	/**
	 * Select all cells in the table.
	 */
	public final void selectAll()
	{
		table.selectAll();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
	    RemoteFile rf = fileAt(e.getPoint());
		if (rf == null)
			return;
		else if (e.getClickCount() == 2)
			control.enterDirectory(rf);
		else if (e.getClickCount() == 1 && hasSelection)
			control.copySelection();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		// The popup trigger comes on press on some platforms and on release on others, so both
		// handlers check for it.
		showPopup(e);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
		int row = table.rowAtPoint(e.getPoint());
		int col = table.columnAtPoint(e.getPoint());
		Object valueAt = (row >= 0 && col >= 0) ? table.getValueAt(row, col) : null;
		// Releasing over an empty cell clears the selection.
		if (valueAt == null) {
			table.clearSelection();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent arg0)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent arg0)
	{
	}
	
	/**
	 * Sync the FileAccessPanel selection with the selection in
	 * this table.
	 */
	@Override
	public final void updateSelection()
	{
	    // Converts selected cells to model rows. Order is ignored when comparing: [3,5] against
	    // control's [5,3] counts as unchanged.
	    int [] sel = new int[table.selectedCells.size()];
	    
	    int idx = 0;
	    for (Iterator iter = table.selectedCells.iterator(); iter.hasNext();)
        {
	        CellPosition pos = (CellPosition)iter.next();
	        sel[idx++] = toModelRow(pos.row, pos.column);
        }
	    
	    int [] selRows = control.getSelectedRows();
	    if (selRows == null)
	        selRows = new int[0];
	    
	    boolean hasChanged = selRows.length != sel.length;
	    for (int i = 0; !hasChanged && i < selRows.length; i++)
	    {
	        int j;
	        for (j = 0; j < sel.length; j++)
	        {
	            if (sel[j] == selRows[i])
	            {
	                break;
	            }
	        }
	        hasChanged = j >= sel.length;
	    }
	    
	    if (hasChanged)
		    {
	    	      // A changed selection is pushed to control. The next single click will not copy.
	    	      hasSelection = false;
		    	  control.selectRows(sel);
		    }
	    else {
	    	hasSelection = true;
	    }
	}

	/*
	 *  Implementation of CellEditorListener
	 */
	@Override
	public void editingCanceled(ChangeEvent e)
	{
	    // Reached when the name editor's Escape action cancels editing.
	    control.pasteSelection();
	}

	@Override
	public void editingStopped(ChangeEvent e)
	{
	}
}
