package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Reacts on the opening and closing of the window.
 */
final class RdpWindowListener extends WindowAdapter
{
    /**
     * The rdp property dialog.
     */
    private RdpPropertyDialog owner;

    /**
     * Creates a handler for the specified rdp property dialog.
     * @param owner the rdp property dialog
     */
    RdpWindowListener(RdpPropertyDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void windowOpened(WindowEvent we)
    {
        // Focus moves to OK once the window is open, because focus requests on a component not yet
        // displayed do not succeed.
        this.owner.okButton.requestFocusInWindow();
    }

    /**
     * Notifies the presenter when the window is being closed by the user.
     * @param event the event to handle
     */
    @Override
    public final void windowClosing(WindowEvent event)
    {
        // Closing through the window frame goes to the presenter instead of disposing here.
        this.owner.presenter.connect();
    }
}
