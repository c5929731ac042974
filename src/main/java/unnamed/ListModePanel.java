package unnamed;

import javax.swing.JLabel;
import javax.swing.ScrollPaneConstants;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

/**
 * The FileTablePanel in "list" mode. In list mode, icons are shown above the
 * file names, cells fill the rows one after another and the table scrolls
 * vertically.
 */
public final class ListModePanel extends FileTablePanel {
    public ListModePanel(final FileAccessControlInterface faci, final FileAccessViewInterface favi) {
        super(faci, favi);

        final EntryCellRenderer renderer = new EntryCellRenderer(this);
        this.table.setDefaultRenderer(Object.class, renderer);

        final NameCellEditor editor = new NameCellEditor(this, false);
        editor.addCellEditorListener(this);
        this.table.setDefaultEditor(Object.class, editor);

        final JLabel label = new JLabel();
        // Each row must hold the icon above the text: the base height plus the icon size, the
        // label's icon gap and 4 pixels.
        this.table.setRowHeight(this.table.getRowHeight()
                + RemoteFile.getDefaultIconSize() + label.getIconTextGap() + 4);

        // false lays cells out row by row, so toViewRow finds a file's row as view index /
        // cellsPerRow.
        this.layout.verticalFill = false;
        this.layout.install(getViewport(), this.table, 160);
        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // This mode only scrolls vertically.
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    }

}
