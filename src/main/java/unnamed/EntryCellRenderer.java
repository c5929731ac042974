/*
 * Draws table cells from RemoteFile values, taking each filled cell's border from the owning
 * panel; null cells get neither text nor icon.
 */
package unnamed;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer that's used for the "list" display mode, where icons are shown above
 * file names.
 */
final class EntryCellRenderer extends DefaultTableCellRenderer {
    private ListModePanel owner;

    public EntryCellRenderer(final ListModePanel owner) {
        super();

        this.owner = owner;
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    public final void setValue(final Object value) {
        if (value != null) {
            // Any non-null value must be a RemoteFile, or the cast throws ClassCastException.
            final RemoteFile file = (RemoteFile) value;
            setText(file.getName());
            setIcon(file.getFileIcon());
            // This border is applied on every filled cell, replacing the padding border set in the
            // constructor.
            setBorder(this.owner.emptyBorder);
        } else {
            // Null cells keep their current border and only lose their text and icon.
            setText("");
            setIcon(null);
        }
    }

}
