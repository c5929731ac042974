/*
 * Renders a name cell as the RemoteFile's name with its folder icon and the pane's inset border; a
 * null value clears both the text and the icon.
 */
package unnamed;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the first (name-) column.
 */
final class NameCellRenderer extends DefaultTableCellRenderer
{
    private FileTablePane pane;
    
    NameCellRenderer(FileTablePane pane)
    {
        this.pane = pane;
    }
    
    @Override
    public final void setValue(Object value)
	{
		if (value != null)
		{
			RemoteFile file = (RemoteFile) value;
			
			setText(file.getName());
			setIcon(file.getFolderIcon());
			setBorder(pane.emptyBorder);
			file.isDirectory();
		}
		else
		{
			setText("");
			setIcon(null);
		}
	}
}
