package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles a click on the Cancel button in the owning dialog.
 */
final class CancelButtonListener implements ActionListener
{
    /**
     * The owning dialog.
     */
    private ProxySettingsFrame owner;

    /**
     * Creates a listener handling the specified dialog.
     * @param owner the matching dialog
     */
    CancelButtonListener(ProxySettingsFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Cancels the owning dialog.
     * @param e the event to handle
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Delegates to the dialog's listener; this class does not hide or dispose the dialog
        // itself.
        this.owner.listener.cancel();
    }
}
