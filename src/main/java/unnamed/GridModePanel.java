/*
 * Sets up a FileTablePanel whose cells are drawn by NameCellRenderer and edited by NameCellEditor,
 * with the panel itself registered for edit events. The shared PagedTableModel is switched to
 * vertical fill before install, so toViewRow finds a file's row as its view index modulo
 * rowsPerColumn. Only horizontal scrolling is allowed.
 */
package unnamed;

import javax.swing.ScrollPaneConstants;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

/**
 * The FileTablePanel in "grid" mode. In grid mode, cells fill the columns from
 * top to bottom and the table scrolls horizontally.
 */
public final class GridModePanel extends FileTablePanel {

    public GridModePanel(final FileAccessControlInterface faci, final FileAccessViewInterface favi) {
        super(faci, favi);

        final NameCellRenderer renderer = new NameCellRenderer(this);
        this.table.setDefaultRenderer(Object.class, renderer);

        final NameCellEditor editor = new NameCellEditor(this, true);
        editor.addCellEditorListener(this);
        this.table.setDefaultEditor(Object.class, editor);

        this.layout.verticalFill = true;
        this.layout.install(getViewport(), this.table, 180);
        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Each row is one small icon high plus the vertical intercell spacing.
        this.table.setRowHeight(FileIcons.smallIconSize()
                + this.table.getIntercellSpacing().height);
    }

}
