package unnamed;

import java.util.Comparator;

/**
 * Used to sort the files by name, size or modification date.
 */
final class FileComparator implements Comparator
{
    private int column;
    private FileTablePane pane;
    
    public FileComparator(FileTablePane pane, int column)
    {
        this.pane = pane;
        this.column = column;
    }
    
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public final int compare(Object o1, Object o2)
    {
        RemoteFile rf1 = (RemoteFile)o1;
        RemoteFile rf2 = (RemoteFile)o2;

        // Directories sort before files in ascending order, after them otherwise
        if (rf1.isDirectory() != rf2.isDirectory())
        {
            if (pane.sortDirection == 1)
                return rf1.isDirectory() ? -1 : 1;
            else
                return rf1.isDirectory() ? 1 : -1;
        }
        
        switch (column)
        {
        case 0:
            return rf1.getName().compareToIgnoreCase(rf2.getName());
        case 1:
            return rf1.length() < rf2.length() ? -1 : (rf1.length() > rf2.length() ? 1 : 0);
        case 2:
            // Compared by sign rather than cast to int. A difference of 2^32 ms would otherwise
            // become 0.
            long dateDiff = rf1.lastModified() - rf2.lastModified();
            return dateDiff < 0 ? -1 : (dateDiff > 0 ? 1 : 0); 
        }
        
        // Columns other than 0 to 2 compare as equal.
        return 0;
    }
}
