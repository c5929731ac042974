/*
 * Renders a file's size as right-aligned kilobytes, rounded up, and leaves directories blank, with
 * the pane's inset border.
 */
package unnamed;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class SizeCellRenderer extends DefaultTableCellRenderer
{
    private FileListPane pane;
    
    public SizeCellRenderer(FileListPane pane)
    {
        this.pane = pane;
    }
    
    @Override
    public final void setValue(Object value)
    {
        RemoteFile file = (RemoteFile)value;
        
        if (file.isDirectory())
            setText("");
        else
        {
            // Adding 1023 rounds up: 1 byte gives 1 KB, 1024 bytes give 1 KB and 1025 bytes give 2
            // KB.
            setText(Long.toString((file.length() + 1023) / 1024) + " KB ");
            setHorizontalAlignment(SwingConstants.TRAILING);
        }
        setBorder(pane.emptyBorder);
        setBackground(null);
        setForeground(null);
    }
}
