/*
 * Row and column of one table cell, ordered by row and then by column, so sorted sets of positions
 * iterate in reading order.
 */
package unnamed;

public final class CellPosition implements Comparable
{
    public int row;
    public int column;
    
    public CellPosition(int row, int column)
    {
        this.row = row;
        this.column = column;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public final int compareTo(Object obj)
    {
        CellPosition other = (CellPosition)obj;
        // Compares by subtraction, so only the sign matters: (2,5) against (2,7) gives -2.
        if (other.row != this.row)
            return row - other.row;
        return column - other.column;
    }
    
    @Override
    public final String toString()
    {
        return "("+row+","+column+")";
    }
}
