package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ok button listener
 */
final class RipOkListener implements ActionListener
{
    /**
     * the rip dialog
     */
    private RipPropertyDialog owner;

    /**
     * ok button listener creator
     *
     * @param owner is the dialog the ok button belongs to
     */
    RipOkListener(RipPropertyDialog owner)
    {
        this.owner = owner;
    }

    /**
     * the logic for ok actions
     *
     * @param ae is the triggered action
     */
    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        // Does not close the dialog itself; it only calls executeNow on the presenter.
        this.owner.presenter.executeNow();
    }
}
