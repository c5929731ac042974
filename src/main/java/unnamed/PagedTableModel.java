package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This is a wrapper class that takes a {@link TableModel} and lays out its
 * rows as the cells of a grid, filled row by row or, with verticalFill,
 * column by column. Call {@link #install } before the table is used.
 *
 */
public final class PagedTableModel extends
		AbstractTableModel implements ComponentListener,
		TableColumnModelListener , TableModelListener
{
	private TableModel model;
	private TableColumnModel columnModel;
	private JTable      table;
	private JComponent  container;
	private int         cellWidth;
	/**
	 * This stays false until the container has a positive size. Until then the grid reports no
	 * rows and no columns, instead of a layout built on the 1-cell defaults.
	 */
	private boolean     sized = false;
	
	/**
	if this is true the cells are filled column by column
	 */
	public  boolean     verticalFill;
	/**
	 * Both counts stay at least 1, because resize never stores less. This keeps the divisions in
	 * columnOf, getRowCount and getColumnCount away from zero.
	 */
	int         rowsPerColumn = 1;
	int         cellsPerRow   = 1;

	public PagedTableModel( TableModel model )
	{
		this.model = model;
		// Every change to the wrapped model reaches tableChanged, which rechecks the grid size.
		this.model.addTableModelListener( this );
	}

	/**
	 * Listens to the size of the container and to the columns of the table.
	 */
	void install( JComponent container, JTable table, int cellWidth )
	{
		this.container = container;
		this.table     = table;
		this.cellWidth = cellWidth;
		this.container.addComponentListener( this );
		this.columnModel = this.table.getColumnModel();
		this.columnModel.addColumnModelListener( this );
		// The grid is sized at once, because the container may already have its final size and
		// send no resize event.
		resize();
	}

	/**
	 * Recomputes the cells per row, or the rows per column, from the
	 * container size.
	 */
	private void resize()
	{
		boolean wasSized = sized;
		if( this.verticalFill )
		{
			if( this.container.getHeight() > 0 )
            {
				sized = true;
            }    
			// A 100-pixel-high container with 16-pixel rows gives 6 rows per column.
			int n = this.container.getHeight() / table.getRowHeight();
			if( n <= 0 )
			{	n = 1;	}
			if( n != this.rowsPerColumn || wasSized != sized )
			{
				this.rowsPerColumn = n;
				// The column count depends on this value, so a structure change is fired, not a
				// data change.
				fireTableStructureChanged();
			}
		}
		else
		{
			if( this.container.getWidth() > 0 )
            {
				sized = true;
            }    
			// A container 350 pixels wide with 100-pixel cells fits 3 cells per row; a narrower
			// one still gets 1.
			int n = this.container.getWidth() / cellWidth;
			if( n <= 0 )
            {
				n = 1;
            }    
			if( n != this.cellsPerRow || wasSized != sized )
			{
				this.cellsPerRow = n;
				fireTableStructureChanged();
			}
		}
	}

	/**
	 * Get wrapped table index.
	 */
	public final int indexOf( int row, int col )
			{
		// With 3 cells per row, grid cell (2,1) is wrapped row 7. Filled vertically with 6 rows
		// per column, the same cell is row 8.
		return( this.verticalFill
				? ( col * this.rowsPerColumn + row )
						: ( row * this.cellsPerRow + col ) );
			}

	/**
	 * Where in the table is this row?
	 */
	public final int columnOf(int row)
			   {
		// With 3 cells per row, wrapped row 7 lies in grid column 1.
		return( this.verticalFill
				? ( row / this.rowsPerColumn )
						: ( row % this.cellsPerRow ) ); 
				}

	public final String getColumnName(int colInx)
							   {
		return( null );
							   }

	public final Class getColumnClass(int colInx)
								   {
		return( Object.class );
								   }

	public final int getRowCount()
								   {
		if( !sized )
        {
			return 0;
        }    
		int nrows = this.model.getRowCount();
		if( this.verticalFill )
		{
	    		return( ( nrows > this.rowsPerColumn )
						? this.rowsPerColumn
								: nrows );
		}
		// The division rounds up: 10 rows at 3 per grid row need 4 grid rows, the last one partly
		// empty.
		return( ( nrows + this.cellsPerRow - 1) / this.cellsPerRow );
								   }

	public final int getColumnCount()
	{
		if( !sized )
			return 0;
		int nrows = this.model.getRowCount();
		if( this.verticalFill )
		{
			return( ( nrows > this.rowsPerColumn )
					? ( ( nrows + this.rowsPerColumn -1 ) / this.rowsPerColumn )
							: 1 );
		}
		// With fewer rows than cells per row, the grid has only as many columns as rows.
		return( ( nrows > this.cellsPerRow ) ? this.cellsPerRow : nrows );
	}

	public final Object getValueAt(int rowInx, int colInx)
	{
		int index = this.indexOf( rowInx, colInx );
		// Cells past the last wrapped row are blank and read-only.
		if( index >= this.model.getRowCount() )
        {
			return( null );
        }    
		// Only column 0 of the wrapped model is shown.
		return( this.model.getValueAt( index, 0 ) );
	}

	public final boolean isCellEditable(int rowInx, int colInx)
	{
		int index = this.indexOf( rowInx, colInx );
		if( index >= this.model.getRowCount() )
        {
			return( false );
        }    
		return( this.model.isCellEditable( index, 0 ) );
	}

	public final void setValueAt(Object value, int rowInx, int colInx)
	{
		this.model.setValueAt( value, this.indexOf( rowInx, colInx ), 0 );
	}

	/**
	 * This method is called when the container changes size.
	 */
	public final void componentResized( ComponentEvent e )
			{
		resize();
			}

	public final void componentMoved  ( ComponentEvent e ) {}
	public final void componentShown  ( ComponentEvent e ) {}
	public final void componentHidden ( ComponentEvent e ) {}


	/**
	 * Give each added column the cell width.
	 */
	public final void columnAdded( TableColumnModelEvent e )
			{
		// Columns are rebuilt on every structure change, so each new one is given the cell width
		// here.
		TableColumn col = columnModel.getColumn( e.getToIndex() );
		col.setPreferredWidth( this.cellWidth );
			}

	public final void columnRemoved( TableColumnModelEvent e )
	{}

	/**
	 * Column was dragged.
	 */
	public final void columnMoved( TableColumnModelEvent e )
	{}

	/**
	 * Column was resized.
	 */
	public final void columnMarginChanged( ChangeEvent e )
	{}

	/** 
	 * Column was selected.
	 */
	public final void columnSelectionChanged( ListSelectionEvent e )
	{}

	public final void tableChanged( TableModelEvent e )
	{
		this.resize();
		if( ( this.table.getColumnCount() != this.getColumnCount() )
				|| ( this.columnOf( e.getFirstRow() ) != this.columnOf( e.getLastRow() ) ) )
		{
			fireTableStructureChanged();
		}
		else
		{
			fireTableDataChanged();
		}
	}
}
