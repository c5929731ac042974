package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action class asking the owner to confirm deletion. */
public final class CallbackAction extends AbstractAction {

    // fields:

    /** The owner. */
    private FileAccessWindow owner;

    // constructor:

    /** Creates the action.
     *
     * @param owner The owner. */
    public CallbackAction(FileAccessWindow owner) {
        super();
        this.owner = owner;
    }

    // methods:

    /** Executes the default action. */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Every action is forwarded, whatever its source or command, and the owner is asked to
        // confirm deletion.
        owner.confirmDelete();
    }
}
