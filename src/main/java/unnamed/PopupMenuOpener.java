/*
 * Opens the given popup menu whenever the mouse is pressed on a component it listens to, placing
 * it just below the anchor at x 0 and y equal to the anchor's height.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class PopupMenuOpener extends MouseAdapter {
    private JComponent anchor;
    private JPopupMenu menu;

    PopupMenuOpener(TabHeaderComponent tab, JPopupMenu popupMenu, JComponent anchorComponent) {
        menu = popupMenu;
        anchor = anchorComponent;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        menu.show(anchor, 0, (int) anchor.getSize().getHeight());
    }
}
