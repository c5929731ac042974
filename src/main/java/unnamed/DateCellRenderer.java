/*
 * Table renderer that shows a RemoteFile's modification time as short date and time text, with a
 * leading space and the pane's inset border.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

final class DateCellRenderer extends DefaultTableCellRenderer
{
    private DateFormat format;
    private FileListPane pane;
    
    public DateCellRenderer(FileListPane pane)
    {
        this.pane = pane;
    }
    
    @Override
    public final void setValue(Object value)
    {
        RemoteFile file = (RemoteFile)value;
        
        // The format is created on the first render and reused after that.
        if (format == null)
            format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		setText(" "+format.format(new Date(file.lastModified())));
        setBorder(pane.emptyBorder);
        setBackground(null);
        setForeground(null);
    }
}
