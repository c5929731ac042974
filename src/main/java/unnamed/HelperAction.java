package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action class forwarding to the owner window. */
public final class HelperAction extends AbstractAction {

    // fields:

    /** The owner. */
    private FileAccessWindow owner;

    // constructor:

    /** Creates the action.
     *
     * @param owner The owner. */
    public HelperAction(FileAccessWindow owner) {
        super();
        this.owner = owner;
    }

    // methods:

    /** Executes the default action. */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event is ignored, and every action opens the owner's single selection.
        FileAccessWindow.openSingleSelection(owner);
    }
}
