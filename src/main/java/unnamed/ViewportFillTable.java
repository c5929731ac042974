/*
 * A table with column auto-resizing turned off, whose preferred width is never smaller than its
 * viewport's visible width, so it fills the viewport but can grow past it.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableModel;

import se.selrelix.fileaccess.ui.CellSelectorTable;

/**
 * A CellSelectorTable with width equal to at least the JViewport that contains
 * it.
 */
public final class ViewportFillTable extends CellSelectorTable {
    private JViewport viewport;

    public ViewportFillTable(final JViewport viewport, final TableModel model) {
        super(model);
        this.viewport = viewport;
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    public final Dimension getPreferredSize() {
        final Dimension dim = super.getPreferredSize();
        final Dimension vpDim = this.viewport.getExtentSize();
        // Only the width is raised and the height is left as it was. For example, a width of 300
        // in a 500-wide viewport becomes 500, while 700 stays 700.
        if (dim.width < vpDim.width) {
            dim.width = vpDim.width;
        }
        return dim;
    }
}
