/*
 * Copies text selected with the mouse in the details area to the system clipboard each time a
 * mouse button is released. The constructor registers the listener on the area itself, so creating
 * it is enough.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

final class SelectionCopyListener extends MouseAdapter {
    private JTextArea textArea;
    private Clipboard clipboard;

    public SelectionCopyListener(ConfirmDialog dialog, JTextArea textArea) {
        this.textArea = textArea;
        clipboard = this.textArea.getToolkit().getSystemClipboard();
        this.textArea.addMouseListener(this);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        String selected = textArea.getSelectedText();
        if ( selected == null) {
            return;
        }

        StringSelection selection = new StringSelection(selected);
        clipboard.setContents(selection, selection);
    }
}
