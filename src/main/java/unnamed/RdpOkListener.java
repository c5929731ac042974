package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ok button listener
 */
final class RdpOkListener implements ActionListener
{
    /**
     * the rdp dialog
     */
    private RdpPropertyDialog owner;

    /**
     * ok button listener creator
     *
     * @param owner is the dialog the ok button belongs to
     */
    RdpOkListener(RdpPropertyDialog owner)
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
        // Does not close the dialog itself; it only calls launch on the presenter.
        this.owner.presenter.launch();
    }
}
