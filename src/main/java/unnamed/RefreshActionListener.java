package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles an action after which the field states of the owning dialog are updated.
 */
final class RefreshActionListener implements ActionListener
{
    /**
     * The owning dialog.
     */
    private ProxySettingsFrame owner;

    /**
     * Creates a listener handling the specified dialog.
     * @param owner the matching dialog
     */
    RefreshActionListener(ProxySettingsFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Updates the field states of the owning dialog.
     * @param ae the event to handle
     */
    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        // The event itself is ignored; any action on the attached component recomputes the
        // dialog's field states.
        this.owner.updateFieldStates();
    }
}
