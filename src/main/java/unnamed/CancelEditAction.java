/*
 * Key action that cancels an in-progress name edit by marking the editor stopped and then firing
 * the cancel event to its listeners.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelEditAction extends AbstractAction
{
    private NameCellEditor editor;
    
    CancelEditAction(NameCellEditor editor, FileTablePane pane)
    {
        this.editor = editor;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        editor.stopped = true;
        editor.fireEditingCanceled();
    }
}
