package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action class selecting all cells of the current view. */
public final class StopAction extends AbstractAction {

    // fields:

    /** The owner. */
    private FileAccessWindow owner;

    // constructor:

    /** Creates the action.
     *
     * @param owner The owner. */
    public StopAction(FileAccessWindow owner) {
        super();
        this.owner = owner;
    }

    // methods:

    /** Executes the default action. */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // currentView is read when the action fires, so this selects in the view current at that
        // moment, not at construction.
        owner.currentView.selectAll();
    }
}
